/*
 * Maps raw order status codes to Russian display labels and to a progress step that places an
 * order on a four-stage track. Both methods switch on the same status strings, and any unknown
 * code falls back to a placeholder label or to step 0.
 */
package com.telvavik.dorletro.presentation.ui.orders;

public class OrderUtil {
    public static String translateStatus(String status) {
        // Switching on a String throws NullPointerException when status is null; any code not
        // listed returns "???".
        switch (status) {
            case "not_confirmed": return "Не подтверждён";
            case "confirmed": return "Подтвержден";
            case "new": return "Новый";
            case "pending": return "В ожидании";
            case "being_prepared": return "Готовится";
            case "waiting_for_delivery": return "Ждёт отправки";
            case "ready": return "Готов";
            case "delivered": return "Доставлен";
            case "cancelled": return "Отменен";
            case "delivering": return "В пути";
            default: return "???";
        }
    }

    /**
     * 0 - not started, in the beginning
     * 1 - being prepared (or ready, for delivery orders)
     * 2 - waiting for delivery, on the way (or ready, for pickup orders)
     * 3 - delivered
     * -1 - cancelled
     */
    public static int getStatusStep(String status, boolean isDelivery) {
        switch (status) {
            case "delivered": return 3;
            case "delivering":
            case "waiting_for_delivery":
                return 2;
            case "being_prepared": return 1;
            // The step for "ready" depends on shipping: a delivery order is still at step 1, a
            // pickup order is at step 2, so getStatusStep("ready", false) returns 2.
            case "ready": return isDelivery ? 1 : 2;
            case "cancelled": return -1;
            case "not_confirmed":
            case "confirmed":
            case "new":
            case "pending":
            // The four early statuses fall through to default, so an unrecognised status is also
            // treated as not started.
            default: return 0;
        }
    }
}
