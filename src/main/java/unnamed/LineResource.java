/*
 * Reads a UTF-8 text resource once into a fixed table of 150 lines and hands them out by index.
 * readLines calls readLine once for each slot, and getLine only reads the stored array.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class LineResource {

    private String[] lines = new String[150];

    public LineResource(String path) {
        final InputStream is = lines.getClass().getResourceAsStream(path);
        // Every line can hold at most 350 characters. A longer line is cut there, and the rest of it
        // is skipped.
        lines = readLines(lines, is, 350, lines.length);
    }

    private static String[] readLines(String[] stringArray, InputStream is, int lineLength, int fileLines) {
        try {
            Reader r = new InputStreamReader(is, "UTF-8");
            try {
                char[] buf = new char[lineLength];
                // The array is always fileLines long. Slots past the end of the stream get null,
                // because readLine then returns null.
                stringArray = new String[fileLines];
                for (int i = 0; i < stringArray.length; i++) {
                    stringArray[i] = readLine(r, buf);
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    r.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return stringArray;
    }

    private static String readLine(Reader r, char[] buf) throws IOException {
        String line = null;
        try {
            boolean eol = false;
            int length = 0;
            int c;
            while (!eol) {
                // A line ends at '\n' or at the end of the stream. '\r' is dropped, so CRLF files
                // give the same text.
                switch (c = r.read()) {
                    case -1:
                    case '\n':
                        eol = true;
                        break;
                    case '\r':
                        break;
                    default:
                        if (length < buf.length) buf[length++] = (char) c;
                        break;
                }
            }
            // A blank line and the end of the stream both give null, so a blank line in the file
            // reads back as null, not as an empty string.
            if (length == 0) {
                line = null;
            } else {
                line = new String(buf, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    private String lookupLine(final int id, int arrayId) {
        switch (arrayId) {
            case 0:
                // An id outside 0 to 149, or any arrayId other than 0, returns an error text built
                // from the id instead of null.
                if (id > -1 && id < lines.length) {
                    return lines[id];
                }
                break;
            default:
                break;
        }

        return "error al leer linea " + id;
    }

    public final String getLine(int id) {
        return lookupLine(id, 0);
    }

}
