/*
 * Copies API response objects into the app's database entities field by field, and in one case
 * copies an entity back into its API form. Each map overload writes onto a target object supplied
 * by the caller and returns nothing. Fields that are set only under a null check therefore keep
 * their earlier value when the source is missing. Nested structures are built here: a region's
 * shipping methods with their order-on-time settings and day-keyed working hours, an order's
 * delivery address, and an order item's modifiers. Prices that arrive as strings go through
 * NumberUtils.parsePrice.
 */
package com.telvavik.dorletro.utils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.telvavik.dorletro.data.api.models.AddressJson;
import com.telvavik.dorletro.data.api.models.BannerJson;
import com.telvavik.dorletro.data.api.models.BonusPointsHistoryJson;
import com.telvavik.dorletro.data.api.models.BonusPointsSettingsJson;
import com.telvavik.dorletro.data.api.models.MenuGroupJson;
import com.telvavik.dorletro.data.api.models.MenuItemJson;
import com.telvavik.dorletro.data.api.models.ModifierGroupJson;
import com.telvavik.dorletro.data.api.models.ModifierJson;
import com.telvavik.dorletro.data.api.models.ModifierSelectionType;
import com.telvavik.dorletro.data.api.models.OrderJson;
import com.telvavik.dorletro.data.api.models.OrderOnTimeJson;
import com.telvavik.dorletro.data.api.models.PromoActionJson;
import com.telvavik.dorletro.data.api.models.RegionJson;
import com.telvavik.dorletro.data.api.models.RestaurantJson;
import com.telvavik.dorletro.data.api.models.ShippingMethod;
import com.telvavik.dorletro.data.api.models.StartupShippingMethodJson;
import com.telvavik.dorletro.data.api.models.WorkingHourJson;
import com.telvavik.dorletro.data.api.models.WorkingIntervalJson;
import com.telvavik.dorletro.data.database.Address;
import com.telvavik.dorletro.data.database.Banner;
import com.telvavik.dorletro.data.database.BonusPoint;
import com.telvavik.dorletro.data.database.BonusPointsSettings;
import com.telvavik.dorletro.data.database.MenuGroup;
import com.telvavik.dorletro.data.database.MenuItem;
import com.telvavik.dorletro.data.database.Modifier;
import com.telvavik.dorletro.data.database.ModifierGroup;
import com.telvavik.dorletro.data.database.Order;
import com.telvavik.dorletro.data.database.OrderItem;
import com.telvavik.dorletro.data.database.OrderOnTime;
import com.telvavik.dorletro.data.database.PromoAction;
import com.telvavik.dorletro.data.database.Region;
import com.telvavik.dorletro.data.database.RegionLocation;
import com.telvavik.dorletro.data.database.Restaurant;
import com.telvavik.dorletro.data.database.StartupShippingMethod;
import com.telvavik.dorletro.data.database.WorkingHour;
import com.telvavik.dorletro.data.database.WorkingInterval;
import com.telvavik.dorletro.data.database.utils.TagComparator;
import com.telvavik.dorletro.entity.PromoActionSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ObjectMapper {

    /**
     * Copies scalar region fields directly. The center and the shipping methods become new child
     * objects that carry the region id.
     */
    public static void map(Region item, RegionJson json) {
        item.setId(json.getId());
        item.setName(json.getName());
        item.setPhone(json.getPhone());
        item.setOrderCancellationPeriod(json.getOrderCancellationPeriod());
        item.setUtcOffset(json.getUtcOffset());
        item.setMerchantId(json.getMerchantId());
        item.setDeliveryConditionsUrl(json.getDeliveryConditionsUrl());
        item.setBoundingBox(json.getBoundingBox());

        // When the JSON has no center, the item's existing center is left unchanged.
        if (json.getCenter() != null) {
            RegionLocation center = new RegionLocation(json.getCenter().getLatitude(), json.getCenter().getLongitude());
            center.setRegionId(json.getId());
            item.setCenter(center);
        }

        // Every shipping method is rebuilt from scratch, and the resulting list replaces whatever
        // the item held before.
        item.setShippingMethods(Stream.of(json.getShippingMethods())
        .map(shippingMethodJson -> {
            StartupShippingMethod shippingMethod = new StartupShippingMethod();
            map(json.getId(), shippingMethod, shippingMethodJson);
            shippingMethod.setWorkingHours(Stream.of(shippingMethodJson.getWorkingHours())
                            .mapIndexed((index, workingHourJson) -> {

                WorkingHour wh = new WorkingHour();
                map(shippingMethodJson.getId(), index + 1, wh, workingHourJson);
                return wh;
            })
            .collect(Collectors.toMap(WorkingHour::getDayOfWeek, wh -> wh)));
            return shippingMethod;
        }).toList());
    }

    private static Double[] parceBoundingBox(String boundingBox) {
        String[] split = boundingBox.split(",");
        if (split.length != 4) return null;
        else {
            return Stream.of(split).map(Double::parseDouble).toArray(Double[]::new);
        }
    }

    /**
     * The caller supplies the day of week. Titles and subtitles for the closed and preorder states
     * are copied unchanged.
     */
    private static void map(long shippingMethodId, int dayOfWeek, WorkingHour workingHour, WorkingHourJson json) {
        workingHour.setShippingMethodId(shippingMethodId);
        workingHour.setClosedTitle(json.getClosedTitle());
        workingHour.setClosedSubtitle(json.getClosedSubtitle());
        workingHour.setPreorderSubtitle(json.getPreorderSubtitle());
        workingHour.setPreorderTitle(json.getPreorderTitle());

        List<WorkingInterval> intervals = new ArrayList<>();
        WorkingInterval interval;
        // Intervals keep the JSON order, and their from/to values stay strings. A null interval
        // list would throw NullPointerException in this loop.
        for (WorkingIntervalJson intervalJson : json.getIntervals()) {
            interval = new WorkingInterval();
            interval.setFromStr(intervalJson.getFrom());
            interval.setToStr(intervalJson.getTo());
            intervals.add(interval);
        }
        workingHour.setIntervals(intervals);
        workingHour.setDayOfWeek(dayOfWeek);
    }

    /**
     * A new OrderOnTime is always created and filled, so the JSON must carry order-on-time
     * settings; if they are null, the nested map throws.
     */
    public static void map(long regionId, StartupShippingMethod item, StartupShippingMethodJson json) {
        item.setId(json.getId());
        item.setRegionId(regionId);
        item.setMinOrderPrice(json.getMinOrderPrice());
        item.setType(json.getType());
        OrderOnTime orderOnTime = new OrderOnTime();
        map(orderOnTime, json.getOrderOnTime());
        item.setOrderOnTime(orderOnTime);
    }

    public static void map(OrderOnTime item, OrderOnTimeJson json) {
        item.setCountDays(json.getCountDays());
        item.setEnabled(json.isEnabled());
        item.setIntervalMinutes(json.getIntervalMinutes());
        item.setOffsetFromStart(json.getOffsetFromStart());
        item.setRangeDisabledEnd(json.getRangeDisabledEnd());
        item.setRangeDisabledStart(json.getRangeDisabledStart());
    }

    public static void map(PromoAction item, PromoActionJson json) {
        item.setId(json.getId());
        item.setType(json.getType());
        item.setExcludedItems(json.getExcludedMenuItems());

        PromoActionSettings settings = getSettings(json.getSettings());
        item.setSettings(settings);
    }

    public static PromoActionSettings getSettings(PromoActionJson.PromoSettings json) {
        return new PromoActionSettings();
    }

    public static void map(Banner item, BannerJson json) {
        item.setId(json.getId());
        item.setUrl(json.getUrl());
        item.setPromoActionId(json.getPromoActionId());
        item.setType(json.getType());
        item.setTemplate(json.getTemplate());
        item.setConstants(json.getConstants());
    }

    /**
     * The JSON id is written as both the local id and the server id, so the two are equal for
     * groups mapped here.
     */
    public static void map(MenuGroup item, MenuGroupJson json) {
        item.setId(json.getId());
        item.setServerId(json.getId());
        item.setImageUrl(json.getImageUrl());
        item.setName(json.getName());
    }

    /**
     * Sets the parent group, then hands all other fields to the overload below.
     */
    public static void map(long menuGroupId, MenuItem item, MenuItemJson json) {
        item.setMenuGroupId(menuGroupId);
        map(item, json);
    }

    /**
     * Name, description and image are dereferenced without checks, so each must be present in the
     * JSON. Only the server id is written here, unlike groups, which get both ids.
     */
    public static void map(MenuItem item, MenuItemJson json) {
        item.setServerId(json.getId());
        item.setName(json.getName());
        item.setDescription(json.getDescription());
        // Lowercase copies are stored after passing through Utils.replaceRussianLetters;
        // toLowerCase uses the default locale.
        item.setNameLowercase(Utils.replaceRussianLetters(json.getName().toLowerCase()));
        item.setDescriptionLowercase(Utils.replaceRussianLetters(json.getDescription().toLowerCase()));
        item.setWeight(json.getWeight());
        item.setCalories(json.getCalories());
        item.setMainUrl(json.getImage().getMainUrl());
        item.setThumbUrl(json.getImage().getThumbUrl());
        // The price arrives as text: "149,00" and "149.00" both give 149.00.
        item.setPrice(NumberUtils.parsePrice(json.getPrice()));
        if (json.getTagIds() != null) {
            // The sort runs in place on the JSON's own list, and that same list is then stored on
            // the item.
            Collections.sort(json.getTagIds(), TagComparator.getTagIdComparator());
            item.setTagIds(json.getTagIds());
        } else {
            // A missing tag list becomes an immutable empty list rather than null.
            item.setTagIds(Collections.emptyList());
        }
    }

    public static void map(long menuItemId, ModifierGroup item, ModifierGroupJson json) {
        item.setId(json.getId());
        item.setMenuItemId(menuItemId);
        item.setLabel(json.getLabel());
        item.setName(json.getName());
        item.setShowImages(json.isShowImages());
        item.setModifiersIds(json.getModifiers());
        // A missing selection type defaults to AND. Otherwise the value is matched to a
        // ModifierSelectionType constant by its string form, and a name with no matching constant
        // makes valueOf throw IllegalArgumentException.
        if (json.getSelectionType() == null) {
            item.setSelectionType(ModifierSelectionType.AND);
        } else {
            item.setSelectionType(ModifierSelectionType.valueOf(json.getSelectionType().toString()));
        }
    }

    public static void map(long groupId, Modifier item, ModifierJson json) {
        item.setId(json.getId());
        item.setName(json.getName());

        // Only the thumbnail URL is kept. With no image, the item's image field is left as it was.
        if (json.getImage() != null) {
            item.setImage(json.getImage().getThumbUrl());
        }

        item.setPrice(json.getPrice());
        item.setMaster(json.isMaster());
        item.setQuantitative(json.isQuantitative());
        item.setMinCount(json.getMinCount());
        item.setMaxCount(json.getMaxCount());
        item.setDefault(json.isDefault());
    }

    /**
     * Copies every address text field from the API form; coordinates are not copied in this
     * direction.
     */
    public static void map(Address item, AddressJson json) {
        item.setAddress(json.getAddress());
        item.setCity(json.getCity());
        item.setStreet(json.getStreet());
        item.setBuilding(json.getBuilding());
        item.setEntrance(json.getEntrance());
        item.setFloor(json.getFloor());
        item.setApartment(json.getApartment());
        item.setIntercom(json.getIntercom());
        item.setComment(json.getComment());
    }

    /**
     * Reverse of the overload above, and it also copies the coordinates.
     */
    public static void map(AddressJson item, Address address) {
        item.setAddress(address.getAddress());
        item.setCity(address.getCity());
        item.setStreet(address.getStreet());
        item.setBuilding(address.getBuilding());
        item.setEntrance(address.getEntrance());
        item.setFloor(address.getFloor());
        item.setApartment(address.getApartment());
        item.setIntercom(address.getIntercom());
        item.setComment(address.getComment());
        item.setCoordinates(address.getCoordinates());
    }

    public static void map(Order item, OrderJson json) {
        item.setId(json.getId());
        item.setCreatedAt(json.getCreatedAt());
        item.setNumber(json.getNumber());
        item.setUpdatedAt(json.getUpdatedAt());
        item.setDiscountedPrice(json.getDiscountedPrice());
        item.setStatus(json.getStatus());
        item.setStatusLabel(json.getStatusLabel());
        item.setTotalPrice(json.getTotalPrice());
        item.setTotalDiscount(json.getTotalDiscount());
        // Discounts are taken from the JSON's promo actions list.
        item.setDiscounts(json.getPromoActions());
        item.setPeopleCount(json.getPeopleCount());
        item.setUserName(json.getUserName());
        item.setComment(json.getComment());
        item.setChangeFor(json.getChangeFor());

        ShippingMethod shippingMethod = json.getShippingMethod();
        // Without a shipping method, the shipping type, pickup point and address keep their
        // previous values.
        if (shippingMethod != null) {
            item.setShippingType(shippingMethod.getType());
            item.setPickupPoint(shippingMethod.getPoint());

            // set address
            if (shippingMethod.getAddress() != null) {
                // The delivery address is a new Address filled by the address overload above, so
                // it carries no coordinates.
                Address address = new Address();
                ObjectMapper.map(address, shippingMethod.getAddress());

                // set geozone id
                if (shippingMethod.getGeozone() != null) {
                    // The geozone id is set only when the JSON names a geozone.
                    address.setGeozoneId(shippingMethod.getGeozone().getId());
                }

                item.setAddress(address);
            }
        }

        // Payment type and card are copied only when a payment method is present; otherwise they
        // keep their previous values.
        if (json.getPaymentMethod() != null) {
            item.setPaymentMethod(json.getPaymentMethod().getType());
            item.setCard(json.getPaymentMethod().getCard());

        }
    }

    public static void map(OrderItem item, OrderJson.Item json) {
        // The nested menu item must be present; its price is parsed from text in the same way as
        // menu item prices.
        item.setMenuItemId(json.getMenuItem().getId());
        item.setName(json.getMenuItem().getName());
        item.setPrice(NumberUtils.parsePrice(json.getMenuItem().getPrice()));
        item.setCount(json.getCount());

        List<OrderItem.Modifier> modifierList = Stream.of(json.getModifiers())
                .filter(modifierJson -> modifierJson.getModifier() != null)
                .map(modifierJson -> {

                    OrderItem.Modifier modifier = new OrderItem.Modifier();
                    modifier.setCount(modifierJson.getCount());
                    modifier.setId(modifierJson.getModifier().getId());
                    modifier.setName(modifierJson.getModifier().getName());
                    modifier.setPrice(modifierJson.getModifier().getPrice());
                    modifier.setMaster(modifierJson.getModifier().isMaster());
                    // Only the thumbnail URL of a modifier image is kept, and only when an image
                    // is present.
                    if (modifierJson.getModifier().getImage() != null) {
                        modifier.setImage(modifierJson.getModifier().getImage().getThumbUrl());
                    }
                    return modifier;
                })
                .toList();
        item.setModifiers(modifierList);
    }

    public static void map(Restaurant item, RestaurantJson json) {
        item.setId(json.getId());
        item.setPickupAvailable(json.isPickupAvailable());
        item.setName(json.getName());
        item.setPhone(json.getPhone());
        item.setAddress(json.getAddress());
        item.setLandmark(json.getLandmark());
        // Latitude and longitude are set only when a location is present; otherwise the earlier
        // values remain.
        if (json.getLocation() != null) {
            item.setLatitude(json.getLocation().getLatitude());
            item.setLongitude(json.getLocation().getLongitude());
        }
        item.setWorkingHours(json.getWorkingHours());
        item.setDescription(json.getDescription());
        // Keeps only the thumbnail of each image, in the JSON order.
        item.setImages(Stream.of(json.getImages()).map(image -> image.getThumb()).collect(Collectors.toList()));
    }

    public static void map(BonusPoint bonusPoint, BonusPointsHistoryJson json) {
        // The id is narrowed with intValue, so values outside the int range do not keep their
        // value.
        bonusPoint.setId(json.getId().intValue());
        bonusPoint.setRevision(json.getRevision());
        bonusPoint.setMessage(json.getMessage());
        bonusPoint.setCreatedAt(json.getCreatedAt());
    }

    /**
     * Plain copy of the bonus point rules; each value passes through unchanged.
     */
    public static void map(BonusPointsSettings bonusPointsSettings, BonusPointsSettingsJson json) {
        bonusPointsSettings.setReturnPointsAfterCancelOrder(json.getReturnPointsAfterCancelOrder());
        bonusPointsSettings.setMaxPointsInOrder(json.getMaxPointsInOrder());
        bonusPointsSettings.setMaxPercentageOfOrder(json.getMaxPercentageOfOrder());
        bonusPointsSettings.setExchangeRate(json.getExchangeRate());
        bonusPointsSettings.setEnabled(json.getEnabled());
        bonusPointsSettings.setChargePercentageOfOrder(json.getChargePercentageOfOrder());
        bonusPointsSettings.setChargePerOrderEnabled(json.getChargePerOrderEnabled());
        bonusPointsSettings.setChargeAfterHours(json.getChargeAfterHours());
    }
}
