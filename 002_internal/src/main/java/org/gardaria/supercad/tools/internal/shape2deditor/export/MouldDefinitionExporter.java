/*
 * Declares an empty public class in the export package, with no fields or methods.
 */
package org.gardaria.supercad.tools.internal.shape2deditor.export;

public class MouldDefinitionExporter {

}
