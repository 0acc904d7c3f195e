/*
 * Stand-in for the maker's framework (org.weldero.resources), which cannot be had: only what the bundle calls.
 */
package org.weldero.resources;

import java.awt.Image;
import java.util.List;
import java.util.Locale;

public interface IResources {
	Locale getLocale();

	List<Locale> getLocales();

	Image getAppIcon();

	String getIniParam(String key);
}
