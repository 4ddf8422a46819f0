/*
 * Hands out one shared Jackson XML mapper, built once with indented output and wrapped so callers
 * can only write objects to files.
 */
package dressing.model.persistence.mappers;

import java.io.File;
import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

public class MapperProvider {

	private static final Mapper xmlMapper = new Mapper(new XmlMapper().enable(SerializationFeature.INDENT_OUTPUT));

	public static class Mapper {

		private final ObjectMapper mapper;

		Mapper(ObjectMapper mapper) {
			this.mapper = mapper;
		}

		public void write(Object object, File file) throws IOException {
			// Serializes the object as XML into the file.
			mapper.writeValue(file, object);
		}
	}

	public static Mapper getXmlMapper() {
		return xmlMapper;
	}
}
