package amazon.speech.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Serializer that writes any value as an empty JSON object.
 */
public class EmptySerializer extends JsonSerializer<Object> {

    /**
     * Ignores the value entirely, so every field serialized with this becomes {} in the output.
     */
    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeStartObject();
        gen.writeEndObject();
    }
}
