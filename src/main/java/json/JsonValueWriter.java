/*
 * Serializes a plist object tree to JSON text through a streaming javax.json generator. write sets
 * up a pretty-printing generator over the caller's stream and hands the root to writeValue.
 * writeValue dispatches on the runtime type and recurses: plist wrappers are unwrapped into Java
 * strings, numbers, booleans, dates and lists, lists become JSON arrays and maps become JSON
 * objects. toBytes runs the same path into an in-memory buffer.
 */
package json;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.dd.plist.NSArray;
import com.dd.plist.NSDate;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;
import com.dd.plist.NSObject;

import javax.json.Json;
import javax.json.stream.JsonGenerator;

@SuppressWarnings(value = {"unchecked"})
public class JsonValueWriter {

    // When true, empty strings are written as JSON null instead of an empty string; it starts
    // false.
    private boolean skipEmptyStrings = false;

    // A null key means the value is the root or an array element, and a non-null key means it is a
    // member of the enclosing object, so every branch picks the matching generator call. Types
    // without a branch of their own end in the final object branch.
    private void writeValue(JsonGenerator writer, String key, Object obj) {
        if(null == obj) {
            if(null == key) {
                writer.writeNull();
            }
            else {
                writer.writeNull(key);
            }
        }
        else if(obj instanceof String) {
            final String vObj = (String)obj;
            if(!skipEmptyStrings || !vObj.isEmpty()) {
                if(null == key) {
                    writer.write(vObj);
                }
                else {
                    writer.write(key, vObj);
                }
            }
            else {
                // Recursing with null writes the key, if any, with a JSON null value.
                writeValue(writer, key, null);
            }
        }
        else if(obj instanceof Integer) {
            final Integer vObj = (Integer)obj;
            if(null == key) {
                writer.write(vObj);
            }
            else {
                writer.write(key, vObj);
            }
        }
        else if(obj instanceof Double) {
            final Double vObj = (Double)obj;
            if(null == key) {
                writer.write(vObj);
            }
            else {
                writer.write(key, vObj);
            }
        }
        else if(obj instanceof Float) {
            final Float vObj = (Float)obj;
            if(null == key) {
                writer.write(vObj);
            }
            else {
                writer.write(key, vObj);
            }
        }
        else if(obj instanceof Long) {
            final Long vObj = (Long)obj;
            if(null == key) {
                writer.write(vObj);
            }
            else {
                writer.write(key, vObj);
            }
        }
        else if(obj instanceof Boolean) {
            final Boolean vObj = (Boolean)obj;
            if(null == key) {
                writer.write(vObj);
            }
            else {
                writer.write(key, vObj);
            }
        }
        else if(obj instanceof Date) {
            // Dates are formatted in UTC with a literal Z, so the epoch start becomes
            // 1970-01-01T00:00:00Z; a new formatter is made on each call.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            writeValue(writer, key, sdf.format((Date)obj));
        }
        else if(obj instanceof NSString) {
            writeValue(writer, key, ((NSString)obj).getContent());
        }
        else if(obj instanceof NSNumber) {
            final NSNumber nv = (NSNumber)obj;
            // An NSNumber is a boolean, a whole number or a real number.
            if(nv.isBoolean()) {
                writeValue(writer, key, nv.boolValue());
            }
            else if(nv.isInteger()) {
                // Integers go out as long and reals as double, so no range or precision is lost to
                // int or float.
                writeValue(writer, key, nv.longValue());
            }
            else if(nv.isReal()) {
                writeValue(writer, key, nv.doubleValue());
            }
        }
        else if(obj instanceof NSArray) {
            // The backing array is wrapped as a list so the List branch below writes it as a JSON
            // array.
            writeValue(writer, key, Arrays.asList(((NSArray) obj).getArray()));
        }
        else if(obj instanceof NSDate) {
            writeValue(writer, key, ((NSDate)obj).getDate());
        }
        else if(obj instanceof List) {
            final List<Object> list = (List<Object>)obj;
            if(null == key) {
                writer.writeStartArray();
            } else {
                writer.writeStartArray(key);
            }
            for(final Object element : list) {
                // Elements take a null key because array items carry no name.
                writeValue(writer, null, element);

            }
            writer.writeEnd();
        }
        else {
            if(null == key) {
                writer.writeStartObject();
            }
            else {
                writer.writeStartObject(key);
            }

            // Map keys are written through toString and entries with a null key are skipped; any
            // other type yields an object with a single error member naming its class.
            if(obj instanceof Map) {
                final Map<Object, Object> map = (Map<Object, Object>)obj;
                for(final Object mapKey : map.keySet()) {
                    if(null == mapKey) continue;

                    writeValue(writer, mapKey.toString(), map.get(mapKey));
                }
            }
            else {
                String msg = "----------- UNKNOWN TYPE : " + obj.getClass().getName() + " -----------";
                writeValue(writer, "error", msg);
            }
            writer.writeEnd();
        }
    }

    // Pretty printing is turned on through the generator factory's configuration map. Closing the
    // generator flushes the output and also closes the given stream.
    public void write(OutputStream output, NSObject value) {
        Map<String, Object> writerProperties = new HashMap<>(1);
        final String genprop_name = "javax.json.stream.JsonGenerator.prettyPrinting";
        writerProperties.put(genprop_name, Boolean.TRUE);
        JsonGenerator writer = Json.createGeneratorFactory(writerProperties).createGenerator(output);
        writeValue(writer, null, value);
        writer.close();
    }

    public byte[] toBytes(NSObject value) {
        // The buffer starts at 4 MiB and grows past that as needed.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(4 * 1024 * 1024);
        write(baos, value);
        return baos.toByteArray();
    }
}
