/*
 * Plain bean holding a model's name, id, category, box sizes, elevation and extra properties; each
 * field has a getter and setter and no defaults, so unset objects stay null and unset sizes stay
 * zero.
 */
package gdxapp.object3d;

import com.frs.supercad.types.ObjectCategory;

import java.util.Properties;
import java.util.UUID;

/**
 * What the model info exporter writes of a model: sizes in metres.
 */
public class ModelInfo {

	private String name;
	private UUID uuid;
	/**
	 * Only OTHER exists as a value here.
	 */
	private ObjectCategory category;
	private float width;
	private float height;
	private float depth;
	private float elevation;
	/**
	 * A Properties table whose keys and values are meant to be strings.
	 */
	private Properties properties;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public UUID getUuid() { return uuid; }
	public void setUuid(UUID uuid) { this.uuid = uuid; }
	public ObjectCategory getCategory() { return category; }
	public void setCategory(ObjectCategory category) { this.category = category; }
	public float getWidth() { return width; }
	public void setWidth(float width) { this.width = width; }
	public float getHeight() { return height; }
	public void setHeight(float height) { this.height = height; }
	public float getDepth() { return depth; }
	public void setDepth(float depth) { this.depth = depth; }
	public float getElevation() { return elevation; }
	public void setElevation(float elevation) { this.elevation = elevation; }
	public Properties getProperties() { return properties; }
	public void setProperties(Properties properties) { this.properties = properties; }
}
