/*
 * SAX handler that reads an integer version from an XML document of key/value pairs: the element
 * callbacks track the current element name, characters keeps each sParagraph text as the current
 * key, and a following string text is parsed when that key is "version".
 */
package com.belbebex.activity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler {
	private String currentElement ;
	private String currentParagraph  ;
	private int version ;
	
	public  XMLHandler() 
	{
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		
	}
	
	
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();		
	}
	@Override
	public void startElement(String uri, String localName  , String qName, Attributes attributes) {
		currentElement = localName ;
	}
	
	
	@Override
	public void endElement(String uri, String localName  ,String qName) {
		// Resetting to "" stops whitespace between elements from counting as a key or value.
		currentElement = "" ;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		String text = new String(ch, start, length);
		
		// an sParagraph names the key whose value follows in the next string element
		if(currentElement.equals("sParagraph"))
		{
			 currentParagraph = text  ;
		}
		else if(currentElement.equals("string") )
		{
			if(currentParagraph.equals("version")) 
			{
				// Non-numeric text throws NumberFormatException; without a match, version stays 0.
				version = new Integer(text).intValue()  ;
			}
			
		}
		
	}
	
	
	public int getVersion()
	{
		return version ;
	}
	
	
}
