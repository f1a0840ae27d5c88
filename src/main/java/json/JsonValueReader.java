package json;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import values.ProtoReader;
import values.Value;

import jsonapi.ArrayNode;
import jsonapi.JsonFactory;
import jsonapi.JsonNode;
import jsonapi.JsonStreamReader;
import jsonapi.JsonStructure;
import jsonapi.NumberNode;
import jsonapi.ObjectNode;
import jsonapi.StringNode;

public class JsonValueReader {

    /**
     * JSON null and a missing node both map to Java null, not to a Value. Kinds not listed below
     * also give null.
     */
    private Value toJavaObject(JsonNode content) {
        Object obj = null;
        if(null == content) return null;
        else if(content.kind() == JsonNode.Kind.NULL) return null;
        else if(content.kind() == JsonNode.Kind.FALSE) obj = Boolean.FALSE;
        else if(content.kind() == JsonNode.Kind.TRUE) obj = Boolean.TRUE;
        else if(content.kind() == JsonNode.Kind.NUMBER) {
            final NumberNode node = (NumberNode)content;
            // The cast keeps integral values as Long instead of promoting them to double
            final Number number = node.isIntegral() ? (Number) node.longValue() : node.doubleValue();
            return Value.of(number);
        }
        else if(content.kind() == JsonNode.Kind.STRING) obj = ((StringNode)content).stringValue();
        else if(content.kind() == JsonNode.Kind.ARRAY) {
            final ArrayNode array = (ArrayNode)content;
            // Array elements keep their order and may be null. They become an Object[] holding
            // converted Values.
            final List<Object> objectArray = new ArrayList<>(array.size());
            for (JsonNode node : array) {
                objectArray.add(toJavaObject(node));
            }
            obj = objectArray.toArray();
        }
        else if(content.kind() == JsonNode.Kind.OBJECT) {
            // Objects are returned as the ProtoReader itself, filled in the iteration order of
            // node.keySet().
            final ProtoReader entry = new ProtoReader();
            final ObjectNode node = (ObjectNode)content;
            for(final String key : node.keySet()) {
                entry.put(key, toJavaObject(node.get(key)));
            }
            return entry;
        }
        else return null;

        return Value.of(obj);
    }

    /**
     * Reads a single root structure and closes the reader before converting it.
     */
    public Value read(InputStream input) {
        final JsonStreamReader reader = JsonFactory.createReader(input);
        final JsonStructure rootNode = reader.read();
        reader.close();
        return toJavaObject(rootNode);
    }
}
