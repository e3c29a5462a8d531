/*
 * Toggles login and list visibility from AuthModel: authenticated shows the list, otherwise the
 * login view.
 */
package com.telvavik.dorletro.consumers

import android.view.View
import io.reactivex.functions.Consumer

class LoginView(private val login: View, private val list: View) : Consumer<AuthModel> {
    override fun accept(t: AuthModel) {
        login.visibility = if (t.isAuth) View.GONE else View.VISIBLE
        list.visibility = if (t.isAuth) View.VISIBLE else View.GONE
    }
}
