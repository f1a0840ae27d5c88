package json;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import javax.json.JsonArray;
import javax.json.Json;
import javax.json.JsonValue;
import javax.json.JsonReader;
import javax.json.JsonStructure;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;

public class JsonValueReader {

    /**
     * JSON null and a missing node both map to Java null, not to an NSObject. Kinds not listed below
     * also give null.
     */
    private NSObject toJavaObject(JsonValue content) {
        Object obj = null;
        if(null == content) return null;
        else if(content.getValueType() == JsonValue.ValueType.NULL) return null;
        else if(content.getValueType() == JsonValue.ValueType.FALSE) obj = Boolean.FALSE;
        else if(content.getValueType() == JsonValue.ValueType.TRUE) obj = Boolean.TRUE;
        else if(content.getValueType() == JsonValue.ValueType.NUMBER) {
            final JsonNumber node = (JsonNumber)content;
            // The cast keeps integral values as Long instead of promoting them to double
            final Number number = node.isIntegral() ? (Number) node.longValue() : node.doubleValue();
            return NSObject.fromJavaObject(number);
        }
        else if(content.getValueType() == JsonValue.ValueType.STRING) obj = ((JsonString)content).getString();
        else if(content.getValueType() == JsonValue.ValueType.ARRAY) {
            final JsonArray array = (JsonArray)content;
            // Array elements keep their order and may be null. They become an Object[] holding
            // converted Values.
            final List<Object> objectArray = new ArrayList<>(array.size());
            for (JsonValue node : array) {
                objectArray.add(toJavaObject(node));
            }
            obj = objectArray.toArray();
        }
        else if(content.getValueType() == JsonValue.ValueType.OBJECT) {
            // Objects are returned as the NSDictionary itself, filled in the iteration order of
            // node.keySet().
            final NSDictionary entry = new NSDictionary();
            final JsonObject node = (JsonObject)content;
            for(final String key : node.keySet()) {
                entry.put(key, toJavaObject(node.get(key)));
            }
            return entry;
        }
        else return null;

        return NSObject.fromJavaObject(obj);
    }

    /**
     * Reads a single root structure and closes the reader before converting it.
     */
    public NSObject read(InputStream input) {
        final JsonReader reader = Json.createReader(input);
        final JsonStructure rootNode = reader.read();
        reader.close();
        return toJavaObject(rootNode);
    }
}
