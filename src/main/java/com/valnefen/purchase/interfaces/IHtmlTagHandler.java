/*
 * Html.TagHandler whose handleTag body is empty, so any tag handed to it leaves the Editable
 * output unchanged.
 */
package com.valnefen.purchase.interfaces;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class IHtmlTagHandler implements Html.TagHandler { 
	  @Override 
	  public void handleTag(final boolean opening, final String tag, 
	          final Editable output, final XMLReader xmlReader) { 
	  } 
	}
