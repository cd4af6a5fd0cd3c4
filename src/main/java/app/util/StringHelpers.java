/*
 * Stateless static helpers that join strings, numbers and objects through concatenation or
 * StringBuilder appends, plus a few small builders for maps, lists, intents, scan filters, queries
 * and auth results. Methods that take a caller's StringBuilder append to it in place, so the
 * builder stays changed after the call. Those that also return a String hand back the builder's
 * whole contents, not just the newly added part. No method keeps state between calls or calls
 * another one here.
 */
package app.util;

import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventParams;

import com.amplifyframework.auth.AuthException;
import com.amplifyframework.auth.result.AuthSessionResult;
import com.google.firebase.perf.config.DeviceCacheManager;
import com.google.firebase.perf.util.Optional;
import com.vallelia.ble.logs.LogTool;
import com.ellelor.communication.cloud.logging.SingleResultMapper;
import com.ellelor.communication.utils.Log;

import io.card.payment.i18n.StringKey;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class StringHelpers {

    /**
     * Concatenation turns a null uri or prefix into the text "null"; the same holds for every +
     * based helper below.
     */
    public static String concatWithUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * The fragment part comes from the fragment's toString(), not from any tag or id.
     */
    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * Uses Class.toString(), so String.class gives "class java.lang.String" and an interface gives
     * "interface ..."; the getName() based helpers further down drop that prefix.
     */
    public static String concatWithClass(String prefix, Class clazz) {
        return prefix + clazz;
    }

    public static String concatWithObject(String prefix, Object obj) {
        return prefix + obj;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatFourStrings(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    /**
     * Computes a*b*c + d in int arithmetic: 2,3,4,5 gives 6*4+5 = 29, and products outside the int
     * range wrap silently.
     */
    public static int multiplyAddInts(int a, int b, int c, int d) {
        int product = a * b;
        return (product * c) + d;
    }

    public static String concatFiveStrings(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Appends to the caller's builder and returns all of it: with sb holding "x", the value 7 and
     * ';' give "x7;".
     */
    public static String appendIntAndChar(StringBuilder sb, int value, char ch) {
        sb.append(value);
        sb.append(ch);
        return sb.toString();
    }

    public static String appendIntAndString(StringBuilder sb, int value, String str) {
        sb.append(value);
        sb.append(str);
        return sb.toString();
    }

    public static String appendLongAndString(StringBuilder sb, long value, String str) {
        sb.append(value);
        sb.append(str);
        return sb.toString();
    }

    public static String appendTwoStrings(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendThreeStrings(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * The position text comes from the parser's current state, so the result depends on where the
     * parser stands at the call.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Capacity only presizes the buffer: longer content still grows it, and a negative capacity
     * throws NegativeArraySizeException.
     */
    public static StringBuilder newSizedBuilder(int capacity, String first) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(first);
        return sb;
    }

    /**
     * Same sizing rule as newSizedBuilder; the four strings are appended in argument order and the
     * builder is returned for further appends.
     */
    public static StringBuilder newSizedBuilderFour(int capacity, String a, String b, String c, String d) {
        StringBuilder sb = new StringBuilder(capacity);
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb;
    }

    /**
     * Integer division truncates toward zero: 7,3,4,1 gives 21/4 = 5, plus 1 = 6. A c of zero
     * throws ArithmeticException, and a*b can wrap before the division.
     */
    public static int multiplyDivideAddInts(int a, int b, int c, int d) {
        int product = a * b;
        int quotient = product / c;
        return quotient + d;
    }

    public static StringBuilder newBuilderWith(String first) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        return sb;
    }

    /**
     * The int is appended as decimal digits, so "id=", 42, ";" builds "id=42;".
     */
    public static StringBuilder newBuilderWithIntAndString(String first, int second, String third) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb;
    }

    public static StringBuilder newBuilderWithMixedValues(String first, int second, String third, int fourth, String fifth) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        sb.append(fifth);
        return sb;
    }

    public static StringBuilder newBuilderWithTwoStrings(String first, String second) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        return sb;
    }

    public static StringBuilder newBuilderWithThreeStrings(String first, String second, String third) {
        StringBuilder sb = new StringBuilder();
        sb.append(first);
        sb.append(second);
        sb.append(third);
        return sb;
    }

    public static StringBuilder newBuilderWithFiveStrings(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /**
     * Capacity only presizes the list, which still holds just the one item; a negative capacity
     * throws IllegalArgumentException.
     */
    public static ArrayList newListWithItem(int capacity, String item) {
        ArrayList list = new ArrayList(capacity);
        list.add(item);
        return list;
    }

    /**
     * When keyA equals keyB, the second put replaces the first, leaving one entry that holds
     * valueB.
     */
    public static HashMap newMapWithPairs(String keyA, String valueA, String keyB, String valueB) {
        HashMap map = new HashMap();
        map.put(keyA, valueA);
        map.put(keyB, valueB);
        return map;
    }

    /**
     * Returns (value - base) * factor + offset in float: 10,4,2,1 gives 6*2+1 = 13.
     */
    public static float scaleAndOffset(float value, float base, float factor, float offset) {
        float delta = value - base;
        float adjusted = delta * factor;
        return adjusted + offset;
    }

    /**
     * Each int is stored under the string passed right after it, so first goes under second, third
     * under fourth and so on; the ints are boxed, and a repeated key keeps the later value.
     */
    public static void putIntsIntoMap(int first, ArrayMap map, String second, int third, String fourth, int fifth, String sixth, int seventh, String eighth) {
        map.put(second, first);
        map.put(fourth, third);
        map.put(sixth, fifth);
        map.put(eighth, seventh);
    }

    /**
     * The intent has no action or component; only the single string extra is set.
     */
    public static Intent newIntentWithExtra(String extraKey, String extraValue) {
        Intent intent = new Intent();
        intent.putExtra(extraKey, extraValue);
        return intent;
    }

    /**
     * Returns nothing; the result lives only in the caller's builder.
     */
    public static void appendIntValueAndString(int value, StringBuilder sb, String str) {
        String intStr = String.valueOf(value);
        sb.append(intStr);
        sb.append(str);
    }

    /**
     * The message is logged first, whether or not the intent is used; the extra is stored as an
     * int, not as a string.
     */
    public static Intent logAndBuildIntent(String logTag, String message, String action, String extraKey, int extraValue) {
        Log.e(logTag, message);
        Intent intent = new Intent(action);
        intent.putExtra(extraKey, extraValue);
        return intent;
    }

    /**
     * String.valueOf maps a null str to "null", so null yields 4 plus offset instead of throwing.
     */
    public static int lengthPlusInt(String str, int offset) {
        String strValue = String.valueOf(str);
        return strValue.length() + offset;
    }

    /**
     * The inflater comes from the parent's context, while container is the root passed to inflate;
     * with attachToRoot true and a non-null container, inflate returns the container rather than
     * the new view.
     */
    public static View inflateView(ViewGroup parent, int layoutId, ViewGroup container, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutId, container, attachToRoot);
    }

    public static void appendClassName(Class clazz, StringBuilder sb, String suffix) {
        String className = clazz.getName();
        sb.append(className);
        sb.append(suffix);
    }

    /**
     * Wraps a fresh SignedOutException in a failure result instead of throwing it.
     */
    public static AuthSessionResult signedOutSessionResult() {
        AuthException.SignedOutException exception = new AuthException.SignedOutException();
        return AuthSessionResult.failure(exception);
    }

    /**
     * codeName is passed to setMac and name to setType, and the built item is added to the end of
     * the caller's list.
     */
    public static void addBuiltItemToList(String codeName, String name, ArrayList list) {
        SingleResultMapper.DeviceInfo.Builder emptyBuilder = new SingleResultMapper.DeviceInfo.Builder();
        SingleResultMapper.DeviceInfo.Builder codeAdded = emptyBuilder.setMac(codeName);
        SingleResultMapper.DeviceInfo.Builder builder = codeAdded.setType(name);
        SingleResultMapper.DeviceInfo item = builder.build();
        list.add(item);
    }

    public static RealmQuery newRealmQuery(Realm realm, Realm realm2, Class clazz) {
        return realm2.where(clazz);
    }

    /**
     * The logged message is the builder's full contents after the int is appended, so any earlier
     * text in sb is logged as well.
     */
    public static void logBuilderMessage(StringBuilder sb, int value, String tag) {
        sb.append(value);
        String message = sb.toString();
        LogTool.d(tag, message);
    }

    /**
     * Stores valueMs under cacheKey first; the return value comes only from fallback.get(), not
     * from the cache.
     */
    public static Object cacheAndGetOptional(Long valueMs, DeviceCacheManager cacheManager, String cacheKey, Optional fallback) {
        cacheManager.setValue(cacheKey, valueMs);
        return fallback.get();
    }

    /**
     * The fragment is rendered by its toString(), and the whole builder is logged at debug level.
     */
    public static void logFragmentMessage(StringBuilder sb, Fragment fragment, String tag) {
        sb.append(fragment);
        String message = sb.toString();
        android.util.Log.d(tag, message);
    }

    /**
     * Chains the appends on a presized builder: "count=" and 3 give "count=3".
     */
    public static String buildSizedString(int capacity, String str, int value) {
        StringBuilder sb = new StringBuilder(capacity);
        String message = sb.append(str).append(value).toString();
        return message;
    }

    /**
     * The char is appended as one character, not as its numeric code: "a", '-', "b" gives "a-b".
     */
    public static void appendWithChar(StringBuilder sb, String str, char ch, String suffix) {
        sb.append(str);
        sb.append(ch);
        sb.append(suffix);
    }

    /**
     * The two ints render as digits between the strings: "x=", 1, ",y=", 2 gives "x=1,y=2".
     */
    public static String buildMixedString(int capacity, String str, int firstValue, String mid, int secondValue) {
        StringBuilder sb = new StringBuilder(capacity);
        String message = sb.append(str).append(firstValue).append(mid).append(secondValue).toString();
        return message;
    }

    /**
     * In-place counterpart of buildMixedString; nothing is returned, so the caller reads sb
     * afterwards.
     */
    public static void appendMixedValues(StringBuilder sb, String str, int firstValue, String mid, int secondValue) {
        sb.append(str);
        sb.append(firstValue);
        sb.append(mid);
        sb.append(secondValue);
    }

    public static String buildStringThree(int capacity, String str, String mid, String suffix) {
        StringBuilder sb = new StringBuilder(capacity);
        String message = sb.append(str).append(mid).append(suffix).toString();
        return message;
    }

    public static void appendStringsTo(StringBuilder sb, String str, String mid, String suffix) {
        sb.append(str);
        sb.append(mid);
        sb.append(suffix);
    }

    /**
     * String.valueOf(int) yields the same digits that append(int) would: -5 appends "-5".
     */
    public static String appendIntAndGet(int value, StringBuilder sb) {
        String intStr = String.valueOf(value);
        sb.append(intStr);
        return sb.toString();
    }

    public static void appendFourStrings(StringBuilder sb, String str, String second, String third, String fourth) {
        sb.append(str);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    /**
     * Plain int sum in which overflow wraps: Integer.MAX_VALUE, 1, 0, 0 gives Integer.MIN_VALUE.
     */
    public static int sumInts(int a, int b, int c, int d) {
        int sum = a + b;
        sum = sum + c;
        return sum + d;
    }

    /**
     * Logs at warning level the builder's entire contents, including any text already in sb before
     * the call.
     */
    public static void appendAndLogWarning(StringBuilder sb, String str, String second, String third, String tag) {
        sb.append(str);
        sb.append(second);
        sb.append(third);
        String message = sb.toString();
        android.util.Log.w(tag, message);
    }

    public static String appendViewValue(RecyclerView view, StringBuilder sb) {
        // Each part goes through concatenation, so a null adapter or layout manager shows as
        // "null"; the leading space separates this text from what sb already held.
        sb.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return sb.toString();
    }

    /**
     * output receives all of sb's contents, not just str and second, and sb stays changed as well.
     */
    public static void appendToOtherBuilder(StringBuilder sb, String str, String second, StringBuilder output) {
        sb.append(str);
        sb.append(second);
        String message = sb.toString();
        output.append(message);
    }

    public static String appendKeyValues(StringKey key, StringBuilder sb, String value, String suffix) {
        String keyStr = key.toString();
        sb.append(keyStr);
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Booleans append as "true" or "false": true, "/", false, "" gives "true/false".
     */
    public static void appendBooleans(StringBuilder sb, boolean flag, String str, boolean second, String third) {
        sb.append(flag);
        sb.append(str);
        sb.append(second);
        sb.append(third);
    }

    /**
     * getName() gives the binary name, so a nested type reads like "java.util.Map$Entry".
     */
    public static String appendClassNameOnly(Class clazz, StringBuilder sb) {
        String className = clazz.getName();
        sb.append(className);
        return sb.toString();
    }

    public static EventParams buildPairedEntries(String keyA, String valueA, String keyB, String valueB) {
        EventParams eventParams = new EventParams();
        eventParams.addValue(keyA, valueA);
        eventParams.addValue(keyB, valueB);
        return eventParams;
    }

    public static String appendClassAndString(Class clazz, StringBuilder sb, String str) {
        String className = clazz.getName();
        sb.append(className);
        sb.append(str);
        return sb.toString();
    }

    /**
     * ParcelUuid.fromString rejects a malformed UUID string with IllegalArgumentException before
     * the builder is touched; on success the passed builder itself gets the service UUID.
     */
    public static ScanFilter buildScanFilter(String str, ScanFilter.Builder builder) {
        ParcelUuid uuid = ParcelUuid.fromString(str);
        ScanFilter.Builder filtered = builder.setServiceUuid(uuid);
        return filtered.build();
    }

    /**
     * An exception with no message appends the text "null".
     */
    public static String appendExceptionMessage(Exception exception, StringBuilder sb) {
        String exceptionMessage = exception.getMessage();
        sb.append(exceptionMessage);
        return sb.toString();
    }

    /**
     * Uses the runtime class, so a subclass instance reports the subclass name; a null obj throws
     * NullPointerException.
     */
    public static String appendObjectClassName(Object obj, StringBuilder sb, String str) {
        Class objClass = obj.getClass();
        String objClassName = objClass.getName();
        sb.append(objClassName);
        sb.append(str);
        return sb.toString();
    }

    /**
     * new StringBuilder(String) throws NullPointerException on a null str, unlike
     * concatStringAndInt, which renders null as "null".
     */
    public static String newBuilderFromStringAndInt(String str, int value) {
        StringBuilder sb = new StringBuilder(str);
        String message = sb.append(value).toString();
        return message;
    }

    public static String concatStringAndInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * The end index is str.length() + offset, so offset is normally zero or negative: "abcdef",
     * -2, 1 gives substring(1, 4) = "bcd". An end past the length or below start throws
     * StringIndexOutOfBoundsException.
     */
    public static String substringFromEnd(String str, int offset, int start) {
        int newEnd = str.length() + offset;
        String result = str.substring(start, newEnd);
        return result;
    }

    public static String concatStringIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Returns a*b + c + d: 2,3,4,5 gives 15.
     */
    public static int multiplyAddTwo(int a, int b, int c, int d) {
        int product = a * b;
        return product + c + d;
    }

    /**
     * Concatenation runs left to right from a String, so the ints render as digits and are never
     * summed: "a", 1, "b", 2 gives "a1b2".
     */
    public static String concatStringIntStringInt(String prefix, int first, String mid, int second) {
        return prefix + first + mid + second;
    }

    public static String concatMixedFive(String prefix, int first, String mid1, int second, String mid2) {
        return prefix + first + mid1 + second + mid2;
    }

    public static String concatStringAndLong(String prefix, long value) {
        return prefix + value;
    }
}
