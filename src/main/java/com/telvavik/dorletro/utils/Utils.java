/*
 * Gathers static helpers used across the app: permission checks, date, phone, distance and bonus
 * formatting, JSON conversion through one shared Gson, copying content URIs into cache subfolders,
 * and price and text building for dishes and their modifiers. Cart-side pricing and descriptions
 * look up each selected modifier on the menu item through findModifier, which first strips the
 * composite id prefix with fixModificatorId. Several helpers read shared state from Prefs, such as
 * stored server and device times or the saved order and addresses. They also take their context
 * and strings from the App singleton. The push-token helper sends its request on the IO scheduler
 * and observes the result on the main thread.
 */
package com.telvavik.dorletro.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.telvavik.dorletro.App;
import com.telvavik.dorletro.R;
import com.telvavik.dorletro.data.api.ApiServiceFactory;
import com.telvavik.dorletro.data.api.SimpleRxObserver;
import com.telvavik.dorletro.data.api.models.PushTokenJson;
import com.telvavik.dorletro.data.database.CartRecord;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.entity.Discount;
import com.telvavik.dorletro.entity.OrderDetails;
import com.telvavik.dorletro.entity.ShippingType;
import com.telvavik.dorletro.exceptions.ReportSupport;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Utils {

    public static boolean hasLocationPermission() {
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasPermission(String perm) {
        // Uses the application context from App.instance(), so it can be called without an
        // Activity at hand.
        return ContextCompat.checkSelfPermission(App.instance(), perm) == PackageManager.PERMISSION_GRANTED;
    }

    public static Location makeLocation(double lat, double lon) {
        // Only latitude and longitude are filled in; every other Location field keeps its default.
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    public static String formatOrderDate(long time) {
        // A new formatter is built on each call and uses the device's default time zone and
        // locale.
        return new SimpleDateFormat("dd.MM.yyyy, HH:mm").format(time);
    }

    public static String formatOrderCreate(long time) {
        DateTime orderTime = new DateTime(time);
        DateTime now = new DateTime();
        // Compares the year of the order with the current device year, so orders from the same
        // year are shown without the year and older ones with it.
        if (orderTime.year().equals(now.year())) {
            return new SimpleDateFormat("dd MMMM , HH:mm").format(time);
        }
        return new SimpleDateFormat("dd MMMM yyyy, HH:mm").format(time);
    }

    public static String formatOrderNumber(String number) {
        return "№ " + number;
    }

    public static String formatPhoneNumber(String value) {
        // Any run of 11 consecutive digits is rewritten, e.g. 79991234567 becomes +7 (999)
        // 123-45-67; text without such a run comes back unchanged.
        return value.replaceAll("(\\d)(\\d{3})(\\d{3})(\\d{2})(\\d{2})", "+$1 ($2) $3-$4-$5");
    }

    public static String formatDistance(Context context, int meters) {
        // Below 1000 the exact meter count is shown; otherwise integer division truncates, so 1999
        // meters shows as 1 km.
        if (meters < 1000) {
            return context.getString(R.string.m, meters);
        }
        return context.getString(R.string.km, meters / 1000);
    }

    public static void startDialActivity(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        // Starts the dialer only when some activity can handle ACTION_DIAL; otherwise the call
        // does nothing and reports nothing.
        boolean resolved = intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
        if (resolved) {
            context.startActivity(intent);
        }
    }

    /**
     * NameNotFoundException means not installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    private static final Gson gson = new Gson();

    public static final String getGooglePlayLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static String serializeObject(Object object) {
        return gson.toJson(object);
    }

    public static <T> T deserializeObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static File createTempFile(String folderName, Uri uri) {
        try {
            Context context = App.instance();
            InputStream stream = context.getContentResolver().openInputStream(uri);
            String type = context.getContentResolver().getType(uri);
            // The extension is the MIME subtype with everything up to the last slash removed
            // (image/jpeg gives jpeg); when the resolver reports no type it falls back to the
            // extension in the URI string.
            String ext = type != null ? type.replaceAll(".+\\/", "") : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // The millisecond timestamp keeps names apart between calls, giving names like
            // temp_<millis>.jpeg.
            String fileName = String.format("temp_%s.%s", System.currentTimeMillis(), ext);
            File cacheFile = new File(String.format("%s/%s", App.instance().getCacheDir(), folderName), fileName);
            // copyInputStreamToFile creates the subfolder under the cache directory when it does
            // not exist yet.
            FileUtils.copyInputStreamToFile(stream, cacheFile);
            return cacheFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any I/O failure is printed and null is returned, so callers must handle a null file.
        return null;
    }

    public static void cleanCacheDir(String folderName) {
        try {
            File folder = new File(String.format("%s/%s", App.instance().getCacheDir(), folderName));
            if (folder.exists()) {
                // cleanDirectory empties the folder but keeps the folder itself; a folder that
                // does not exist is skipped.
                FileUtils.cleanDirectory(folder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getDiscountDescriptions(List<Discount> discounts) {
        // Joins discount names one per line with no trailing newline; an empty list yields an
        // empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (discounts.size() > 0) {
            for (int i = 0; i < discounts.size(); i++) {
                Discount item = discounts.get(i);
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(item.getName());
            }
        }
        return stringBuilder.toString();
    }

    public static String getDiscountPrices(List<Discount> discounts) {
        // Builds one formatted price line per discount in the same order as
        // getDiscountDescriptions, so the two strings line up row by row.
        StringBuilder stringBuilder = new StringBuilder();
        if (discounts.size() > 0) {
            for (int i = 0; i < discounts.size(); i++) {
                Discount item = discounts.get(i);
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(
                        App.instance().getString(
                                R.string.price_format,
                                NumberUtils.formatPrice(item.getDiscount())
                        )
                );
            }
        }
        return stringBuilder.toString();
    }

    public static String getBonusAmount(float amount) {
        DecimalFormat decimalFormat;
        // The sign comes from the pattern and only the absolute value is formatted, with at most
        // two fraction digits: 12.5 gives "+ 12.5", -3 gives "- 3", and zero counts as positive.
        if (amount >= 0) {
            decimalFormat = new DecimalFormat("+ #.##");
        } else {
            decimalFormat = new DecimalFormat("- #.##");
        }
        return decimalFormat.format(Math.abs(amount));
    }

    public static boolean isLightColor(int color) {
        float lightness = 0f;
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        lightness = hsl[2];
        // HSL lightness lies in 0..1 and anything above 0.65 counts as light, so white (1.0) is
        // light and a mid grey near 0.5 is not.
        return lightness > 0.65f;
    }

    public static long getCorrectCurrentTime() {
        // Estimates server time by adding the device time elapsed since the stored DEVICE_TIME to
        // the stored SERVER_TIME: SERVER_TIME 10000, DEVICE_TIME 9000 and a current time of 9500
        // give 10500. Both values have to be saved at the same moment for the result to line up.
        long currentTime = System.currentTimeMillis();
        long deviceTime = Prefs.getLong("DEVICE_TIME");
        long delta = currentTime - deviceTime;
        long serverTime = Prefs.getLong("SERVER_TIME") + delta;
        return serverTime;
    }

    public static DateTime getCorrectCurrentTime(long utcOffset) {
        DateTime timeInUTC = new DateTime(Utils.getCorrectCurrentTime(), DateTimeZone.UTC);
        // utcOffset is in seconds, so 10800 becomes 10800000 ms, which is UTC+03:00.
        return timeInUTC.withZone(DateTimeZone.forOffsetMillis((int) TimeUnit.SECONDS.toMillis(utcOffset)));
    }

    /**
     * The base price holds unless a master modifier is found, in which case the first master's
     * price replaces it; then every non-master modifier adds its price times its count. E.g. base
     * 300, master 350 and a sauce at 40 with count 2 give 350 + 80 = 430. Selected ids the item
     * does not contain are skipped.
     */
    public static BigDecimal calculateDishPrice(MenuItem item, List<CartRecord.ModifierInfo> modifiers) {
        BigDecimal result = item.getPrice();

        for (CartRecord.ModifierInfo selected : modifiers) {
            Modifier modifier = Utils.findModifier(item, selected.getId());
            Log.d("Null mod", "" + selected.getId());
            if (modifier == null) {
                Log.d("Null mod", "" + selected.getId());
                continue;
            }
            if (modifier.isMaster()) {
                result = modifier.getPrice();
                break;
            }
        }

        // This second pass runs after the master has been chosen, so additions apply to the
        // replaced price whatever the list order.
        for (CartRecord.ModifierInfo selected : modifiers) {
            Modifier modifier = Utils.findModifier(item, selected.getId());
            if (modifier != null && !modifier.isMaster()) {
                result = result.add(modifier.getPrice().multiply(BigDecimal.valueOf(selected.getCount())));
            }
        }

        return result;
    }

    /**
     * Same pricing rule as the cart overload, but it uses the prices and counts stored on the
     * order item's own modifiers, so no menu lookup is needed.
     */
    public static BigDecimal calculateDishPrice(OrderItem item) {
        BigDecimal result = item.getPrice();

        for (OrderItem.Modifier modifier : item.getModifiers()) {
            if (modifier.isMaster()) {
                result = modifier.getPrice();
                break;
            }
        }

        for (OrderItem.Modifier modifier : item.getModifiers()) {
            if (!modifier.isMaster()) {
                result = result.add(modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getCount())));
            }
        }

        return result;
    }

    /**
     * Returns null when nothing is selected; otherwise it joins the names of modifiers found on
     * the item with ", " and ends with a period. Non-master modifiers with a positive price get
     * price times count appended, while masters show the name alone. Unknown ids are dropped by
     * the filter.
     */
    public static String getModifiersDescription(MenuItem menuItem, List<CartRecord.ModifierInfo> modifiers) {
        if (modifiers.isEmpty()) return null;
        return TextUtils.join(", ", Stream.of(modifiers)
                .filter(selected -> findModifier(menuItem, selected.getId()) != null)
                .map(selected -> {
                    Modifier modifier = findModifier(menuItem, selected.getId());
                    String name = modifier.getName();
                    if (!modifier.isMaster() && NumberUtils.greaterThan(modifier.getPrice(), BigDecimal.ZERO)) {
                        BigDecimal priceModifier = modifier.getPrice().multiply(BigDecimal.valueOf(selected.getCount()));
                        name = name + " (+ " + NumberUtils.formatPriceWithCurrency(App.instance(), priceModifier) + ")";
                    }
                    return name;
                })
                .toList()) + ".";
    }

    /**
     * Order-side variant that lists every stored modifier without a menu lookup; null when the
     * item has no modifiers.
     */
    public static String getModifiersDescription(OrderItem item) {
        if (!item.hasModifiers()) return null;
        return TextUtils.join(", ", Stream.of(item.getModifiers())
                .map(modifier -> {
                    String name = modifier.getName();
                    if (!modifier.isMaster() && NumberUtils.greaterThan(modifier.getPrice(), BigDecimal.ZERO)) {
                        BigDecimal priceModifier = modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getCount()));
                        name = name + " (+ " + NumberUtils.formatPriceWithCurrency(App.instance(), priceModifier) + ")";
                    }
                    return name;
                })
                .toList()) + ".";
    }

    public static Modifier findModifier(MenuItem item, long id) {
        // Cart ids are composite, so they are reduced to the local id first; the search walks all
        // modifier groups and returns the first match, or null.
        long fixedId = fixModificatorId(id, item.getServerId());
        return Stream.of(item.getModifierGroups()).flatMap(es -> Stream.of(es.getModifiers()))
                .filter(es -> es.getId() == fixedId)
                .findFirst()
                .orElse(null);
    }

    // Removes the "<serverId>00000" part from a composite modifier id
    public static long fixModificatorId(long id, long menuItemServerId) {
        // With menuItemServerId 123, id 12300000456 gives "456", so 456. The prefix is removed
        // wherever it occurs, and ids without it come back unchanged.
        String localId = String.valueOf(id);
        localId = localId.replace(menuItemServerId + "00000", "");
        return Long.parseLong(localId);
    }

    /**
     * Single-method predicate used by indexOf, so callers can pass a lambda.
     */
    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * Returns the index of the first element that passes the test, or -1 when none does, including
     * for an empty list.
     */
    public static <T> int indexOf(List<T> collection, Predicate<T> condition) {
        for (int i = 0; i < collection.size(); i++) {
            T obj = collection.get(i);
            if (condition.test(obj)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Later sources override earlier ones: first the region's delivery-method minimum, then the
     * saved user address when no order address is set, then the address of a saved delivery order.
     * A null at the end becomes zero.
     */
    public static BigDecimal getMinDeliveryPrice(Region region) {
        StartupShippingMethod sm = region.getShippingMethod(ShippingType.DELIVERY);
        OrderDetails order = Prefs.getOrderDetails();

        BigDecimal minOrderAmount = null;
        if (sm != null) {
            minOrderAmount = sm.getMinOrderPrice();
        }

        if (Prefs.getUserAddress() != null && Prefs.getOrderAddress() == null) {
            minOrderAmount = Prefs.getUserAddress().getMinDeliveryPrice();
        }

        if (order != null && order.getAddress() != null && order.getShippingType() == ShippingType.DELIVERY) {
            minOrderAmount = order.getAddress().getMinDeliveryPrice();
        }
        return minOrderAmount == null ? BigDecimal.valueOf(0) : minOrderAmount;
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Fills the Point with the default display's width and height in pixels as reported by
        // Display.getSize.
        display.getSize(size);
        return size;
    }

    public static String replaceRussianLetters(String input) {
        // Maps ё to е and Ё to Е, so "ёлка" becomes "елка"; every other character is left as is.
        return input.replaceAll("ё", "е").replaceAll("Ё", "Е");
    }

    public static void sendPushTokenToServer(String token) {
        PushTokenJson json = new PushTokenJson();
        json.setToken(token);
        // The token is also handed to ReportSupport.setUserId before the request is sent.
        ReportSupport.setUserId(token);

        // Nothing is returned to the caller; SimpleRxObserver receives the result on the main
        // thread.
        ApiServiceFactory.getInstance()
                .sendPushToken(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleRxObserver());
    }
}
