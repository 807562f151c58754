package ncsa.tools.events;

/**
 * An event about an object, named by its object and predicate URIs.
 */
public interface INewNode {

    public void setObjectUri(String objectUri);

    public void setPredicateUri(String predicateUri);

    /**
     * The object and predicate URIs together name what the event is about.
     */
    public String getObjectUri();

    public String getPredicateUri();
}
