/*
 * Carries only whether the user is authenticated, for LoginView.
 */
package com.telvavik.dorletro.consumers

data class AuthModel(val isAuth: Boolean)
