/*
 * Cart calculator of the stand-in server, sent by carts/calculator. The app runs it with Rhino
 * (entity/DiscountCalculator); the server runs the same script when it checks a cart or creates an
 * order.
 *
 * calculateCart(cart, deviceContext, serverContext, order)
 *   cart.menuItems[]: id, count, price (one dish), modifiers[]: id, price, count, quantitative, master
 *   deviceContext: currentTime (seconds), promocodes[]: id, name, status, result, discount
 *     (result "percent": discount is a percent of what is left to pay; otherwise an amount)
 *   serverContext: promo_actions[]: id, name, percent, excluded_menu_item_ids, shipping_method_type;
 *     points: enabled, balance, exchange_rate, max_percentage_of_order, max_points_in_order,
 *     charge_per_order_enabled, charge_percentage_of_order
 *   order: points (wanted), payment_method_type, shipping_method_type
 * Money goes back as text with two decimals, ids and percents as text.
 */
function roundMoney(value) {
    return Math.round(value * 100) / 100;
}

/* The first master modifier replaces the dish price; the others are added per count. */
function dishPrice(item) {
    var price = Number(item.price);
    var modifiers = item.modifiers || [];
    var i;
    for (i = 0; i < modifiers.length; i++) {
        if (modifiers[i].master) {
            price = Number(modifiers[i].price);
            break;
        }
    }
    for (i = 0; i < modifiers.length; i++) {
        if (!modifiers[i].master) {
            price += Number(modifiers[i].price) * modifiers[i].count;
        }
    }
    return price;
}

/* The promo action that gives the largest discount, or null. */
function bestPromoAction(actions, lines, order) {
    var best = null;
    for (var i = 0; i < actions.length; i++) {
        var action = actions[i];
        if (action.shipping_method_type && action.shipping_method_type !== order.shipping_method_type) {
            continue;
        }
        var excluded = action.excluded_menu_item_ids || [];
        var base = 0;
        for (var j = 0; j < lines.length; j++) {
            if (excluded.indexOf(lines[j].id) < 0) {
                base += lines[j].sum;
            }
        }
        var amount = roundMoney(base * action.percent / 100);
        if (amount > 0 && (best === null || amount > best.amount)) {
            best = {id: action.id, name: action.name, amount: amount, percent: action.percent, isCode: false};
        }
    }
    return best;
}

function calculateCart(cart, deviceContext, serverContext, order) {
    var items = cart.menuItems || [];
    var lines = [];
    var totalItems = 0;
    var i;
    for (i = 0; i < items.length; i++) {
        var sum = roundMoney(dishPrice(items[i]) * items[i].count);
        lines.push({id: Number(items[i].id), sum: sum});
        totalItems = roundMoney(totalItems + sum);
    }

    var discounts = [];
    var best = bestPromoAction((serverContext && serverContext.promo_actions) || [], lines, order || {});
    if (best !== null) {
        discounts.push(best);
    }
    var codes = (deviceContext && deviceContext.promocodes) || [];
    for (i = 0; i < codes.length; i++) {
        if (String(codes[i].status).toUpperCase() === 'ACTIVE') {
            discounts.push({id: codes[i].id, name: codes[i].name, amount: Number(codes[i].discount),
                percent: codes[i].result === 'percent' ? Number(codes[i].discount) : 0, isCode: true});
        }
    }

    var totalDiscount = 0;
    var promoActions = [];
    for (i = 0; i < discounts.length; i++) {
        var left = roundMoney(totalItems - totalDiscount);
        var amount = discounts[i].isCode && discounts[i].percent > 0
            ? roundMoney(left * discounts[i].percent / 100) : Math.min(discounts[i].amount, left);
        totalDiscount = roundMoney(totalDiscount + amount);
        promoActions.push({id: String(discounts[i].id), name: String(discounts[i].name),
            discount: amount.toFixed(2), percent: String(Math.round(discounts[i].percent))});
    }

    var toPay = roundMoney(totalItems - totalDiscount);
    var points = (serverContext && serverContext.points) || {};
    var used = 0;
    var expected = 0;
    if (points.enabled) {
        var rate = points.exchange_rate || 1;
        var limit = Math.floor(toPay * (points.max_percentage_of_order || 100) / 100 / rate);
        used = Math.max(0, Math.min(Math.floor(Number(order && order.points) || 0), Math.floor(points.balance || 0), limit));
        if (points.max_points_in_order > 0) {
            used = Math.min(used, points.max_points_in_order);
        }
        toPay = roundMoney(toPay - used * rate);
        if (points.charge_per_order_enabled) {
            expected = Math.floor(toPay * (points.charge_percentage_of_order || 0) / 100 / rate);
        }
    }

    return {
        total_items: totalItems.toFixed(2),
        total_discount: totalDiscount.toFixed(2),
        total_sum: toPay.toFixed(2),
        promo_actions: promoActions,
        bonus_points: {points_used: used, points_expected: expected}
    };
}
