/*
 * Marker interface with no methods, implemented by JsonParser.
 */
package com.dralelia.model.json;

public interface JsonParserBase  {

}
