/*
 * Builds plain-language descriptions of a day's meal logs and durations, chart titles, file names
 * and counted units, and reads two accessibility settings. Both date-based descriptions share one
 * prefix: the chunk's date from Constants.dayMonthFormat, a space, the weekday from
 * Constants.weekdayFormat, and a colon. getHighContrastColor resolves a color resource and returns
 * a darker shade of it when the system's high text contrast setting is on.
 */
package com.fenmero.meadowlark2.utility;

import android.content.Context;
import android.graphics.Color;
import android.util.ArrayMap;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.fenmero.meadowlark2.model.Attachment;
import com.fenmero.meadowlark2.model.EventsChunk;
import com.fenmero.meadowlark2.model.data.Event;
import com.fenmero.meadowlark2.utility.misc.Constants;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.util.StringHelpers;

public class AccessibilityUtils {
    /**
     * Maps short unit abbreviations to their spoken words, and the static block below fills it
     * with five entries.
     */
    public static final Map<String, String> unitAbbreviations = new ArrayMap<>();

    public static String describeMeals(EventsChunk eventsChunk) {
        StringBuilder chunkDescription = new StringBuilder();

        String date = Constants.dayMonthFormat.print(eventsChunk.getDate());
        String dayOfWeek = Constants.weekdayFormat.print(eventsChunk.getDate());

        chunkDescription.append(String.format("%s %s: ", date, dayOfWeek));

        boolean breakfastLogged = false;
        boolean lunchLogged = false;
        boolean dinnerLogged = false;

        // Only events whose type equals the meal type in use are counted. Other subtypes are
        // ignored, and a repeated meal just sets its flag again.
        for (Event event : eventsChunk.getEvents()) {
            if (event.getType().equals(Event.mealEventTypeInUse())) {
                switch (event.getSubType()) {
                    case "lunch":
                        lunchLogged = true;
                        break;
                    case "dinner":
                        dinnerLogged = true;
                        break;
                    case "breakfast":
                        breakfastLogged = true;
                        break;
                }
            }
        }

        // All three meals are always reported in breakfast, lunch, dinner order, whatever order
        // the events came in. For example, a single lunch event gives "Breakfast not logged, Lunch
        // logged, Dinner not logged".
        chunkDescription.append(breakfastLogged ? "Breakfast logged, " : "Breakfast not logged, ");
        chunkDescription.append(lunchLogged ? "Lunch logged, " : "Lunch not logged, ");
        chunkDescription.append(dinnerLogged ? "Dinner logged" : "Dinner not logged");

        return chunkDescription.toString();
    }

    /**
     * duration is in seconds and zero means no data. It is rounded to whole minutes first. Example:
     * 5430 s is round(90.5) = 91 minutes, "1 hour 31 minutes"; 3599 s gives "1 hour 0 minutes".
     */
    public static String describeDuration(EventsChunk eventsChunk, int duration) {
        String date = Constants.dayMonthFormat.print(eventsChunk.getDate());
        String dayOfWeek = Constants.weekdayFormat.print(eventsChunk.getDate());

        if (duration == 0) {
            return String.format("%s %s: No Data", date, dayOfWeek);
        } else {
            // Rounds to the nearest minute before splitting. So 89 s becomes 1 minute, and 29 s
            // becomes 0 minutes, which prints as " 0 minutes" with no hour part.
            int totalMinutes = (int)Math.round(((double)duration) / 60);
            int hours = totalMinutes / 60;
            int minutes = totalMinutes % 60;

            // The singular is used only for exactly 1, and zero takes the plural.
            String hourUnits = hours == 1 ? "hour" : "hours";
            String minuteUnits = minutes == 1 ? "minute" : "minutes";

            if (hours == 0) {
                // %2d pads a single-digit minute count with a leading space, so 5 prints as " 5".
                return String.format(Locale.getDefault(),"%s %s: %2d %s", date, dayOfWeek, 
                    minutes, minuteUnits);
            } else {
                return String.format(Locale.getDefault(), "%s %s: %d %s %2d %s", date, 
                    dayOfWeek, hours, hourUnits, minutes, minuteUnits);
            }
        }
    }

    public static String describeChart(Attachment.Chart chart) {
        StringBuilder formattedChart = new StringBuilder(); 

        formattedChart.append("Chart: ");

        // Title and subtitle are each added only when existsAndNotEmpty accepts them, and with
        // neither the result is just "Chart: ".
        if (Attachment.existsAndNotEmpty(chart.getTitle())) {
           formattedChart.append(String.format("Title: %s. \n", 
                   chart.getTitle().getText()));
        }

        if (Attachment.existsAndNotEmpty(chart.getSubtitle())) {
           formattedChart.append(String.format("Subtitle: %s. \n", 
                   chart.getSubtitle().getText()));
        }

        return formattedChart.toString();
    }

    static {
        unitAbbreviations.put("ft", "feet");
        unitAbbreviations.put("in", "inches");
        unitAbbreviations.put("cm", "centimeters");
        unitAbbreviations.put("lb", "pounds");
        unitAbbreviations.put("kg", "kilograms");
    }

    public static String getFileNameWithoutExtension(String path) {
        if (path == null) {
            return "";
        }

        // The directory part is cut first, so dots in folder names never count as an extension;
        // "/a/b.c/photo.jpg" gives "photo".
        final int lastPathSeparatorIdx = path.lastIndexOf("/");
        if (lastPathSeparatorIdx != -1) {
            path = path.substring(lastPathSeparatorIdx + 1);
        }

        // Only the last dot splits, so "archive.tar.gz" becomes "archive.tar" and ".hidden"
        // becomes an empty string.
        final int lastExtensionIdx = path.lastIndexOf(".");
        if (lastExtensionIdx != -1) {
            path = path.substring(0, lastExtensionIdx);
        }

        return path;
    }

    public static String formatCountWithUnit(EditText editText, String unit) {
        // Returns null for a null field or empty text. The text must parse as an int, and any
        // count other than 1, including 0, passes the unit and "s" to StringHelpers.concatStrings.
        if (editText != null && !editText.getText().toString().isEmpty()) {
            String number = editText.getText().toString();
            if (Integer.parseInt(number) != 1) {
                unit = StringHelpers.concatStrings(unit, "s");
            }
            return String.format(Locale.getDefault(), "%s %s", number, unit);
        }
        return null;
    }

    public static View overlayView = null;

    public static int getHighContrastColor(Context context, int colorId) {
        boolean hiTextMode = false;
        boolean toInvoke = true;

        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        /* the high text contrast setting is queried by reflection */
        Class<? extends AccessibilityManager> accessibilityClass = accessibilityManager.getClass();
        Method method = null;

        try {
            // getMethod finds only public methods. When the lookup fails, the flag below keeps the
            // still-null method from being invoked, and the setting counts as off.
            method = accessibilityClass.getMethod("isHighTextContrastEnabled");
        } catch (NoSuchMethodException e) {
            /* if an exception occurs do not invoke the line with .invoke() */
            toInvoke = false;
        }

        try {
            if (toInvoke) {
                Object result = method.invoke(accessibilityManager);

                // A null or non-Boolean result leaves hiTextMode false.
                if (result != null && result instanceof Boolean)
                {
                    hiTextMode = (boolean)result;
                }

            }
        } catch (Exception e) { 
            /* if an exception occurs, high contrast mode stays off */
        }

        /* if high contrast mode is enabled,
            darken the color by halving its brightness */
        if (hiTextMode) {
            int targetColor = ContextCompat.getColor(context, colorId);
            float[] hsv = new float[3];
            Color.colorToHSV(targetColor, hsv);
            // Only V changes, so hue and saturation stay the same; a fully bright color drops from
            // V 1.0 to 0.5. HSVToColor returns an opaque color, so the resource color's alpha is
            // not carried over.
            hsv[2] *= .5f;
            /* return the darkened color */
            return Color.HSVToColor(hsv);
        } else {
            return ContextCompat.getColor(context, colorId);
        }
    }

    public static boolean isTouchExplorationOn(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // True while touch exploration is enabled in the system accessibility settings.
        return am.isTouchExplorationEnabled();
    }
}
