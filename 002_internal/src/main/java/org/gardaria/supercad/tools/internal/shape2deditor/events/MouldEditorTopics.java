/*
 * Event topic strings shared by the editor's publishers and handlers, grouped under mould and
 * command prefixes.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.events;

public class MouldEditorTopics {

	public static final String TOPIC_NORMALIZE_MOULD = "tools/events/mould/normalize";
	public static final String TOPIC_INSERT_MOULD_POINT = "tools/events/mould/insert";
	
	public static final String TOPIC_EXECUTE = "tools/events/command/execute";
	public static final String TOPIC_UNDO = "tools/events/command/undo";
	public static final String TOPIC_REDO = "tools/events/command/redo";
	
	public static final String TOPIC_EXPORT = "tools/events/mould/export";
	public static final String TOPIC_IMPORT = "tools/events/mould/import";
}
