/*
 * Walks one AuthViewModel through three logins in turn. A blank password is rejected locally with
 * a message and no state change. A wrong password ends in Error. The account's password ends in
 * Success with the message cleared.
 */
package com.obbedex.smartgoiptv.ui.viewmodels

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sign-in: blank input stays local, a refused password shows an error, the right one succeeds. */
@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {

    @Test
    fun loginRefusesBlankAndWrongInputAndAcceptsTheAccount() {
        val viewModel = AuthViewModel(TestBackend.connect() as Application)

        // A password of one space counts as blank.
        viewModel.login("demo", " ")
        assertEquals("Please enter username and password", viewModel.errorMessage)
        assertSame(LoginState.Idle, viewModel.loginState)

        viewModel.login("demo", "wrong")
        awaitUntil { viewModel.loginState is LoginState.Error }

        viewModel.login("demo", "demo1234")
        awaitUntil { viewModel.loginState is LoginState.Success }
        assertEquals(null, viewModel.errorMessage)
    }
}
