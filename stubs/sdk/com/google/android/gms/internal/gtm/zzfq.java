/*
 * Stand-in for Google Analytics' tracker config loader: reads the string, bool and integer
 * elements of an xml resource (name attribute, text value).
 */
package com.google.android.gms.internal.gtm;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for Google Analytics' tracker config loader: reads the string, bool and integer
 * elements of an xml resource (name attribute, text value).
 */
public class zzfq {
    public final zzbv service;

    public zzfq(zzbv service) {
        this.service = service;
    }

    /** The config of the xml resource, or null when it cannot be read. */
    public zzfr zza(int xmlId) {
        zzfr config = new zzfr();
        try (XmlResourceParser parser = service.context.getResources().getXml(xmlId)) {
            String name = null;
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev == XmlPullParser.START_TAG)
                    name = parser.getAttributeValue(null, "name");
                else if (ev == XmlPullParser.TEXT && name != null)
                    config.values.put(name, parser.getText().trim());
                else if (ev == XmlPullParser.END_TAG)
                    name = null;
            }
        } catch (Exception e) {
            return null;
        }
        return config;
    }
}
