package com.garnevik.backcountrynavigator.xe.data.imports;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parent Class for Model specific importers for xml i.e. GPXImporter
 * @see GPXImporter
 */
public abstract class FileImporter
{
    XmlPullParser parser;

    public void setParser(XmlPullParser parser)
	{
		this.parser = parser;
	}
	
	public abstract void importFile() throws XmlPullParserException, IOException;


}
