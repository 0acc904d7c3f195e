/*
 * Stand-in for the maker's framework (org.weldero.resources), which cannot be had: only what the bundle calls.
 */
package org.weldero.resources;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The desktop's resources: its ini parameters are Java system properties here.
 */
public class ResourcesImpl implements IResources {
	/** The JVM's default locale. */
	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}

	/** The languages of the setting "locales" (for example ru,en,de); empty when it is unset. */
	@Override
	public List<Locale> getLocales() {
		List<Locale> locales = new ArrayList<Locale>();
		String param = getIniParam("locales");
		if (param != null) {
			for (String lang : param.split(",")) {
				if (lang.trim().length() > 0) {
					locales.add(new Locale(lang.trim()));
				}
			}
		}
		return locales;
	}

	/** A blank placeholder for the desktop's icon. */
	@Override
	public Image getAppIcon() {
		return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
	}

	@Override
	public String getIniParam(String key) {
		return System.getProperty(key);
	}
}
