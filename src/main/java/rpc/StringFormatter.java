/*
 * Builds a message by putting each argument in place of a %s in the template, tolerating null
 * arguments and failing toString calls. Arguments are first converted to strings in place, which
 * overwrites the caller's array. The template is then scanned left to right, and arguments left
 * over when placeholders run out are appended in square brackets.
 */
package rpc;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class StringFormatter {

    public static String format(String template, Object... args) {

        // Convert all arguments to strings, including nulls
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            String stringValue;
            if (value == null) {
                stringValue = "null";
            } else {
                try {
                    stringValue = value.toString();
                } catch (Exception e) {

                    // A failing toString is replaced by the class name and identity hash, logged
                    // as a warning with the exception, and shown as <name@hash threw
                    // ExceptionClass>.
                    String objectToString = value.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(value));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(
                                    Level.WARNING,
                                    "com.google.common.base.Strings",
                                    "lenientToString",
                                    "Exception during lenientFormat for " + objectToString,
                                    e);
                    stringValue = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }

            args[i] = stringValue;
        }

        // Estimates a good size for the string buffer
        int templateLength = template.length();
        // Assumes about 16 characters per argument; the builder grows if that is too few.
        int estimatedSize = templateLength + (args.length * 16);
        StringBuilder resultBuilder = new StringBuilder(estimatedSize);

        // builds the resulting string by replacing occurrences of "%s" with the arguments
        int placeholderIndex = 0;
        int searchStartIndex = 0;
        // Stops when either arguments or placeholders run out. Extra %s markers stay literally in
        // the output.
        while (placeholderIndex < args.length) {
            int foundIndex = template.indexOf("%s", searchStartIndex);
            if (foundIndex == -1) {
                break;
            }
            resultBuilder.append(template, searchStartIndex, foundIndex);
            resultBuilder.append(args[placeholderIndex]);
            placeholderIndex++;
            searchStartIndex = foundIndex + 2; // skips "%s"
        }

        // Copies the template tail after the last consumed placeholder, or the whole template if
        // none matched.
        resultBuilder.append(template, searchStartIndex, template.length());

        // appends remaining arguments, if any
        if (placeholderIndex < args.length) {
            resultBuilder.append(" [").append(args[placeholderIndex]);
            for (int i = placeholderIndex + 1; i < args.length; i++) {
                resultBuilder.append(", ").append(args[i]);
            }
            resultBuilder.append(']');
        }

        return resultBuilder.toString();
    }
}
