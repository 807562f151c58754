/*
 * Captures a Throwable's message, the non-null messages of its cause chain and its stack trace as
 * strings. It converts them to and from a dom4j exception element so the failure can travel as
 * XML. Only those three strings pass through asElement and initializeFromElement. The Throwable
 * stays with the wrapper that captured it, so a wrapper rebuilt from XML returns null from
 * getThrowable.
 */
package ncsa.tools.events.types;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ncsa.tools.common.UserFacing;
import ncsa.tools.common.util.StringUtils;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class ExceptionWrapper implements UserFacing {
    
    private static final long serialVersionUID = 2040L;
    public static final String TAG_EXCEPTION = "exception";
    private static final String TAG_MESSAGE = "exception-message";
    private static final String TAG_CAUSES = "exception-causes";
    private static final String TAG_STACK_TRACE = "stack-trace";

    private String message;
    /**
     * Cause messages, outermost first; the top-level message is not included.
     */
    private List messages = new ArrayList();
    private String stackTrace;
    protected Throwable t;

    public ExceptionWrapper() {
    }

    public ExceptionWrapper(Element element) {
        initializeFromElement(element);
    }

    public ExceptionWrapper(Throwable t) {
        this.t = t;
        this.message = t.getMessage();

        Throwable tt = t.getCause();
        // Walks getCause until null and skips causes whose message is null, so the list can be
        // shorter than the chain.
        while (tt != null) {
            String msg = tt.getMessage();
            if (msg != null) {
                messages.add(msg);
            }
            tt = tt.getCause();
        }

        stackTrace = StringUtils.getStackTrace(t);
    }

    public Element asElement() {
        Element ee = new DefaultElement(TAG_EXCEPTION);
        // Each part is written only when present, so an empty wrapper yields a bare exception
        // element.
        if (message != null) {
            ee.addElement(TAG_MESSAGE).addText(message);
        }
        if (!messages.isEmpty()) {
            Element causes = ee.addElement(TAG_CAUSES);
            for (Iterator iter = messages.iterator(); iter.hasNext();) {
                String msg = (String) iter.next();
                // Each cause message gets its own exception-message child inside exception-causes,
                // the same tag as the top message but one level deeper.
                causes.add(new DefaultElement(TAG_MESSAGE).addText(msg));
            }
        }
        if (stackTrace != null) {
            Element st = ee.addElement(TAG_STACK_TRACE);
            // CDATA keeps the stack trace's line breaks and characters such as "<" as they are.
            st.addCDATA(stackTrace);
        }
        return ee;
    }

    public void initializeFromElement(Element element) {
        // Causes and stack trace are reset before reading, but message is overwritten only if the
        // element has one, so an earlier message survives.
        messages = new ArrayList();
        stackTrace = null;
        // element() returns the first direct child only, so nested cause messages are never taken
        // for the top message.
        Element ee = element.element(TAG_MESSAGE);
        if (ee != null) {
            message = ee.getText();
        }
        ee = element.element(TAG_CAUSES);
        if (ee != null) {
            Iterator iter = ee.elementIterator(TAG_MESSAGE);
            while (iter.hasNext()) {
                Element e = (Element) iter.next();
                messages.add(e.getText());
            }
        }
        ee = element.element(TAG_STACK_TRACE);
        if (ee != null) {
            stackTrace = ee.getText();
        }
    }

    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return Returns the nested messages.
     */
    public List getMessages() {
        return messages;
    }

    /**
     * @return Returns the stackTrace.
     */
    public String getStackTrace() {
        return stackTrace;
    }

    /**
     * @return Returns the throwable.
     */
    public Throwable getThrowable() {
        return t;
    }

    /**
     * @param message The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
