/*
 * Runs the phone sign-in flow and the startup loads that follow it. requestAuth keeps the phone
 * number and the server's reply, and confirmPhone needs both, so requestAuth must succeed first.
 * loadBonus refreshes bonus settings and then always moves on to loadCartCalculator. The view
 * hears onCartCalculatorLoaded whether the calculator load succeeds or fails. Network calls run
 * off the main thread and deliver results on it, where the busy flag is cleared and the view is
 * called through runViewAction.
 */
package com.telvavik.dorletro.presentation.ui.auth;

import com.telvavik.dorletro.data.api.ApiException;
import com.telvavik.dorletro.data.api.RxNoResult;
import com.telvavik.dorletro.data.api.models.auth.AuthRequestResponse;
import com.telvavik.dorletro.data.api.models.auth.PhoneConfirmResponse;
import com.telvavik.dorletro.data.apiservices.AuthenticationService;
import com.telvavik.dorletro.data.apiservices.StartupService;
import com.telvavik.dorletro.data.repositories.BonusSettingsRepositoryImpl;
import com.telvavik.dorletro.domain.common.UpdateBonusSettings;
import com.telvavik.dorletro.domain.core.DefaultSingleObserver;
import com.telvavik.dorletro.domain.core.NoParams;
import com.telvavik.dorletro.exceptions.ReportSupport;
import com.telvavik.dorletro.presentation.mvp.BaseActivityPresenter;
import com.telvavik.dorletro.presentation.ui.JobExecutor;
import com.telvavik.dorletro.presentation.ui.UIThread;
import com.telvavik.dorletro.utils.Analytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AuthPresenter extends BaseActivityPresenter<AuthActivity> {

    /**
     * Phone number from the last requestAuth call; confirmPhone sends it again together with the
     * code.
     */
    private String phone;
    /**
     * Reply from the last successful requestAuth; its id ties confirmPhone to that request, and
     * while it is null confirmPhone refuses to run.
     */
    private AuthRequestResponse authRequestResponse;
    /**
     * Reply from the last successful confirmPhone, replaced on each new success.
     */
    private PhoneConfirmResponse phoneConfirmResponse;

    /**
     * The use case runs on a JobExecutor and reports on a UIThread; it is built once per presenter
     * and reused by every loadBonus call.
     */
    private UpdateBonusSettings updateBonusSettings = new UpdateBonusSettings(new BonusSettingsRepositoryImpl(),
            new JobExecutor(), new UIThread());

    public void requestAuth(String phone) {
        // Stored before the request is sent, so a failed request still leaves this phone in place
        // for the next attempt.
        this.phone = phone;


        // Marks a request as running; both callbacks below clear it before they update the view.
        setExecutingRequest(true);
        // The request runs on a new thread and its callbacks run on the Android main thread, so
        // the view may be touched inside them.
        AuthenticationService.getInstance().requestAuth(phone)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<AuthRequestResponse>() {
                    @Override
                    public void onNext(AuthRequestResponse authRequestResponse) {
                        // Saved before the view is told, so a confirmPhone started from the
                        // success callback already finds the request id.
                        AuthPresenter.this.authRequestResponse = authRequestResponse;
                        setExecutingRequest(false);
                        runViewAction(() -> getView().onAuthRequestSuccess(authRequestResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the flag is cleared
                        // and the view gets the specific auth error.
                        super.onError(e);
                        setExecutingRequest(false);
                        runViewAction(() -> getView().onAuthError(e));
                        // Only ApiException failures go to the auth-form analytics event; other
                        // failures, such as network errors, are shown but not logged there.
                        if (e instanceof ApiException) {
                            Analytics.logAuthFormError((ApiException) e);
                        }
                    }
                });
    }

    public void loadBonus() {
        // A new NoParams is passed on each call; the observer chains the calculator load after it.
        updateBonusSettings.execute(new BonusSettingsObserver(), new NoParams());
    }

    /**
     * Both outcomes go on to loadCartCalculator, so a failed bonus-settings refresh never stops
     * the calculator load.
     */
    private final class BonusSettingsObserver extends DefaultSingleObserver<RxNoResult> {
        @Override
        public void onSuccess(RxNoResult rxNoResult) {
            super.onSuccess(rxNoResult);
            loadCartCalculator();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            loadCartCalculator();
        }
    }

    /**
     * Runs on the io scheduler; success and failure both end in onCartCalculatorLoaded, so the
     * view goes on either way.
     */
    public void loadCartCalculator() {
        StartupService.getInstance().loadCalculator()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<RxNoResult>() {
                    @Override
                    public void onNext(RxNoResult rxNoResult) {
                        runViewAction(() -> getView().onCartCalculatorLoaded());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other observers, this one does not call super.onError, so the
                        // base error handling is skipped for this load.
                        runViewAction(() -> getView().onCartCalculatorLoaded());
                    }
                });
    }

    public void confirmPhone(String name, String code, String timerValue) {
        // Without a successful requestAuth there is no request id to confirm against, so the view
        // shows a generic error and no request is sent.
        if (authRequestResponse == null) {
            runViewAction(() -> getView().showUnknownError());
            return;
        }

        setExecutingRequest(true);

        // The id from the saved auth reply, the stored phone, and the name and code typed in go in
        // one confirmation request.
        AuthenticationService.getInstance().confirmPhone(authRequestResponse.getId(), phone, name, code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PresenterRxObserver<PhoneConfirmResponse>() {
                    @Override
                    public void onNext(PhoneConfirmResponse phoneConfirmResponse) {
                        // The base handler runs first; the busy flag is then cleared, and the
                        // reply is stored before the view is told.
                        super.onNext(phoneConfirmResponse);
                        setExecutingRequest(false);
                        AuthPresenter.this.phoneConfirmResponse = phoneConfirmResponse;
                        runViewAction(() -> getView().onPhoneConfirmed(phoneConfirmResponse));

                        // timerValue is not used by the request; it only goes to the auth-finished
                        // analytics event after success.
                        Analytics.logAuthFinished(timerValue);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This handler does not call super.onError; it prints the error, reports
                        // it through ReportSupport and then tells the view.
                        e.printStackTrace();
                        ReportSupport.logError(e);
                        setExecutingRequest(false);
                        runViewAction(() -> getView().onPhoneConfirmationError(e));
                        // Only ApiException failures go to the code-form analytics event.
                        if (e instanceof ApiException) {
                            Analytics.logAuthCodeFormError((ApiException) e);
                        }
                    }
                });
    }
}
