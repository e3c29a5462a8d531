/*
 * Switches between the login prompt and the bonus list, so exactly one of them is visible for each
 * auth state.
 */
package com.telvavik.dorletro.presentation.ui.bonus_points.views

import android.view.View

import io.reactivex.functions.Consumer

class LoginView(
        private val login: View,
        private val list: View
) : Consumer<AuthModel> {
    override fun accept(model: AuthModel) {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        login.visibility = if (model.isAuth) View.GONE else View.VISIBLE
        list.visibility = if (model.isAuth) View.VISIBLE else View.GONE
    }

}
