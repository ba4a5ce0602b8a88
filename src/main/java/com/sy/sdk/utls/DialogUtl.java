/*
 * Opens the SDK's dialogs on an Activity, keeping one lazily created instance of each dialog type
 * in a static field and reusing it on later calls. Each show method first checks that the Context
 * is non-null and that its Activity is not finishing. It then copies the call's arguments into the
 * dialog through setters. For fragment dialogs, it commits a transaction that removes the instance
 * from the activity's FragmentManager, then calls show with a tag. The hint builder, the
 * submit-password dialog and the loading dialog are instead built from the Context itself and
 * shown without a FragmentManager. The loading dialog is closed by hideLoading or by any key event
 * reaching it.
 */
package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.sy.sdk.able.OnConfirmCallback;
import com.sy.sdk.able.PropCheckCallback;
import com.sy.sdk.model.AccountModel;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.ui.dialog.AccountCentreDialog;
import com.sy.sdk.ui.dialog.AccountRegisterDialog;
import com.sy.sdk.ui.dialog.AdsDialog;
import com.sy.sdk.ui.dialog.AdvertisementDialog;
import com.sy.sdk.ui.dialog.AnnouncementDetailsDialog;
import com.sy.sdk.ui.dialog.AnnouncementDialog;
import com.sy.sdk.ui.dialog.AuthenticationDetailsDialog;
import com.sy.sdk.ui.dialog.AuthenticationDialog;
import com.sy.sdk.ui.dialog.BindMobileDialog;
import com.sy.sdk.ui.dialog.BindMobileVerifyDialog;
import com.sy.sdk.ui.dialog.BindPhoneDialog;
import com.sy.sdk.ui.dialog.BindPhoneVerifyDialog;
import com.sy.sdk.ui.dialog.ChangePwdDialog;
import com.sy.sdk.ui.dialog.EditNoteDialog;
import com.sy.sdk.ui.dialog.EvaluateDialog;
import com.sy.sdk.ui.dialog.FeedbackDialog;
import com.sy.sdk.ui.dialog.ForgetPwdDialog;
import com.sy.sdk.ui.dialog.ForgetPwdNextDialog;
import com.sy.sdk.ui.dialog.GMDialog;
import com.sy.sdk.ui.dialog.HintDialog;
import com.sy.sdk.ui.dialog.LoadingDialog;
import com.sy.sdk.ui.dialog.LoggingDialog;
import com.sy.sdk.ui.dialog.LoginDialog;
import com.sy.sdk.ui.dialog.OnePlayResultDialog;
import com.sy.sdk.ui.dialog.PayDialog;
import com.sy.sdk.ui.dialog.PaymentMethodDialog;
import com.sy.sdk.ui.dialog.PhoneDialog;
import com.sy.sdk.ui.dialog.PhoneRegisterDialog;
import com.sy.sdk.ui.dialog.PropDialog;
import com.sy.sdk.ui.dialog.ReasonDialog;
import com.sy.sdk.ui.dialog.RechargeDialog;
import com.sy.sdk.ui.dialog.RelieveBindDialog;
import com.sy.sdk.ui.dialog.RelivePhoneNextDialog;
import com.sy.sdk.ui.dialog.SelectAccountDialog;
import com.sy.sdk.ui.dialog.SettingDialog;
import com.sy.sdk.ui.dialog.SubmitPwdDialog;
import com.sy.sdk.ui.dialog.SystemMessageDialog;
import com.sy.sdk.ui.dialog.UpdateDialog;
import com.sy.sdk.ui.dialog.UpdatingDialog;
import com.sy.sdk.ui.manager.CallbackManager;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DialogUtl implements DialogInterface.OnKeyListener {

    /**
     * One instance per dialog type lives in these fields for the life of the process. Each is
     * created the first time its show method runs and is then reused, even from another activity.
     * Setters called on a later show therefore overwrite the values left by an earlier one. For
     * example, showBindPhoneVerifyDialog(a, "A", 1) followed by showBindPhoneVerifyDialog(a, "B",
     * 2) leaves the single instance holding phone "B" and where 2. Only loadingDialog is ever set
     * back to null in this class, by hideLoading.
     */
    private static AccountCentreDialog accountCentreDialog;
    private static FeedbackDialog feedbackDialog;
    private static ChangePwdDialog changePwdDialog;
    private static BindPhoneVerifyDialog bindPhoneVerifyDialog;
    private static ForgetPwdNextDialog forgetPwdNextDialog;
    private static BindMobileVerifyDialog bindMobileVerifyDialog;
    private static GMDialog gmDialog;
    private static AdvertisementDialog advertisementDialog;
    private static AdsDialog adsDialog;
    private static AnnouncementDialog announcementDialog;
    private static SettingDialog settingDialog;
    private static RechargeDialog rechargeDialog;
    private static BindPhoneDialog bindPhoneDialog;
    private static ForgetPwdDialog forgetPwdDialog;
    private static BindMobileDialog bindMobileDialog;
    private static PhoneRegisterDialog phoneRegisterDialog;
    private static PhoneDialog phoneDialog;
    private static LoginDialog loginDialog;
    private static AuthenticationDialog authenticationDialog;
    private static OnePlayResultDialog onePlayResultDialog;
    private static AccountRegisterDialog accountRegisterDialog;
    private static LoggingDialog loggingDialog;
    private static SelectAccountDialog selectAccountDialog;
    private static EditNoteDialog editNoteDialog;
    private static PaymentMethodDialog paymentMethodDialog;
    private static PayDialog payDialog;
    /**
     * Unlike the fragment dialogs above, this holds a plain dialog built on the activity passed to
     * showLoading. It is replaced there whenever it is not showing, and it is dismissed and
     * cleared by hideLoading.
     */
    private static LoadingDialog loadingDialog;
    private static AuthenticationDetailsDialog authenticationDetailsDialog;
    private static AnnouncementDetailsDialog announcementDetailsDialog;
    private static SystemMessageDialog systemMessageDialog;
    private static EvaluateDialog evaluateDialog;
    private static ReasonDialog reasonDialog;
    private static PropDialog propDialog;
    /**
     * Holds a builder rather than a dialog. showHintDialog rebuilds it when the Context it was
     * built with differs from the one passed in.
     */
    private static HintDialog.HintBuilder hintBuilder;
    private static RelieveBindDialog relieveBindDialog;
    private static RelivePhoneNextDialog relivePhoneNextDialog;
    private static SubmitPwdDialog submitPwdDialog;
    private static UpdateDialog updateDialog;
    private static UpdatingDialog updatingDialog;

    /**
     * del loading
     */
    public static void hideLoading() {
        // The reference is cleared only when the dialog was actually showing. A loading dialog
        // that exists but is hidden keeps its instance until showLoading replaces it.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Shows the account register dialog under the caller's tag. The Context must be an Activity or
     * null. The cast runs before the null check and outside the try, so any other Context type
     * throws ClassCastException to the caller. A null Context is simply skipped, because casting
     * null succeeds. The same cast-then-check order is used by every show method below.
     */
    public static void showAccountRegisterDialog(Context context, String tag) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                // Created once and then kept, so a later call reuses this object and its state
                // instead of building a fresh fragment.
                if (accountRegisterDialog == null) {
                    accountRegisterDialog = new AccountRegisterDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    // Removing first lets show() add the same fragment instance again. A
                    // DialogFragment still added from an earlier show would otherwise make the add
                    // inside show() throw IllegalStateException. Both transactions are queued on
                    // the same manager and run in commit order, so the remove happens before the
                    // add. commitAllowingStateLoss keeps the remove from throwing after the
                    // activity has saved its state.
                    mFragmentManager.beginTransaction().remove(accountRegisterDialog).commitAllowingStateLoss();
                    // DialogFragment.show commits with commit(), which throws
                    // IllegalStateException once the activity has saved its state. The catch below
                    // only prints the trace, so in that case the method returns with nothing shown
                    // and no callback made.
                    accountRegisterDialog.show(mFragmentManager, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the ads dialog only when ApkUtl's checkApp returns false for the fixed package name
     * given here. When it returns true, the method does nothing at all. The Context is handed to
     * ApkUtl before the null check below runs.
     */
    public static void showAdsDialog(Context context) {
        if (!ApkUtl.getInstance(context).checkApp("com.tenone.gamebox")) {
            Activity activity = (Activity) context;
            if (context != null) {
                if (activity.isFinishing() == false) {
                    if (adsDialog == null) {
                        adsDialog = new AdsDialog();
                    }
                    try {
                        FragmentManager mFragmentManager = ((Activity) context)
                                .getFragmentManager();
                        mFragmentManager.beginTransaction().remove(adsDialog).commitAllowingStateLoss();
                        // The fragment tag is fixed to "ads", unlike the register, logging, login
                        // and one-key methods, which take the tag from the caller.
                        adsDialog.show(mFragmentManager, "ads");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * This show method is tied into initialization. Every path that does not complete show() ends
     * in CallbackManager.initCallback.initSucceed(). After a successful show(), this method makes
     * no init callback of its own.
     */
    public static void showAdvertisementDialog(Context context, String imgPath, String drumpUrl) {
        Activity activity = (Activity) context;
        // Both conditions are combined in one test, so the else branch covers a null Context as
        // well as a finishing activity.
        if (context != null && activity.isFinishing() == false) {
            if (advertisementDialog == null) {
                advertisementDialog = new AdvertisementDialog();
            }
            // Image path and jump target are set before the transaction, so the reused instance
            // carries this call's values when it is displayed.
            advertisementDialog.setImgPath(imgPath);
            advertisementDialog.setDrumpUrl(drumpUrl);
            try {
                FragmentManager mFragmentManager = ((Activity) context)
                        .getFragmentManager();
                mFragmentManager.beginTransaction().remove(advertisementDialog).commitAllowingStateLoss();
                advertisementDialog.show(mFragmentManager, "Advertisement");
            } catch (Exception e) {
                e.printStackTrace();
                CallbackManager.initCallback.initSucceed();
            }
        } else {
            // When there is no usable activity, the advertisement is skipped and init is still
            // reported as succeeded, so the init flow does not stall waiting on a dialog that
            // never appears. An exception inside the try block above does the same.
            CallbackManager.initCallback.initSucceed();
        }
    }

    /**
     * The id is stored on the reused instance before showing. Opening a second announcement
     * replaces the id from the first, because both calls share one AnnouncementDetailsDialog.
     */
    public static void showAnnouncementDetailsDialog(Context context, int announcementId) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (announcementDetailsDialog == null) {
                    announcementDetailsDialog = new AnnouncementDetailsDialog();
                }
                announcementDetailsDialog.setAnnouncementId(announcementId);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(announcementDetailsDialog).commitAllowingStateLoss();
                    announcementDetailsDialog.show(mFragmentManager, "AnnouncementDetails");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes no data from the caller. It only adds the shared announcement list fragment under the
     * fixed tag "Announcement", after the same remove step used elsewhere.
     */
    public static void showAnnouncementDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (announcementDialog == null) {
                    announcementDialog = new AnnouncementDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(announcementDialog).commitAllowingStateLoss();
                    announcementDialog.show(mFragmentManager, "Announcement");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * No arguments are copied onto the dialog. The flow is the usual null and isFinishing check,
     * remove, then show under "AuthenticationDetails".
     */
    public static void showAuthenticationDetailsDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (authenticationDetailsDialog == null) {
                    authenticationDetailsDialog = new AuthenticationDetailsDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(authenticationDetailsDialog).commitAllowingStateLoss();
                    authenticationDetailsDialog.show(mFragmentManager, "AuthenticationDetails");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * where is not read in this class. It is only stored through setWhere before show(), so each
     * call's value replaces the previous one on the shared instance.
     */
    public static void showAuthenticationDialog(Context context, int where) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (authenticationDialog == null) {
                    authenticationDialog = new AuthenticationDialog();
                }
                authenticationDialog.setWhere(where);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(authenticationDialog).commitAllowingStateLoss();
                    authenticationDialog.show(mFragmentManager, "Authentication");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the bind-mobile dialog under the fixed tag "BindMobile". Unlike showBindPhoneDialog,
     * it takes no where value.
     */
    public static void showBindMobileDialg(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (bindMobileDialog == null) {
                    bindMobileDialog = new BindMobileDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(bindMobileDialog).commitAllowingStateLoss();
                    bindMobileDialog.show(mFragmentManager, "BindMobile");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The phone number is passed to setPhoneNum as received before show(). This method does not
     * check or format it, so null or empty values reach the dialog unchanged.
     */
    public static void showBindMobileVerifyDialog(Context context, String phoneNum) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (bindMobileVerifyDialog == null) {
                    bindMobileVerifyDialog = new BindMobileVerifyDialog();
                }
                bindMobileVerifyDialog.setPhoneNum(phoneNum);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(bindMobileVerifyDialog).commitAllowingStateLoss();
                    bindMobileVerifyDialog.show(mFragmentManager, "BindMobileVerify");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as showAuthenticationDialog: where is stored on the reused BindPhoneDialog, then
     * the fragment is removed and shown under "BindPhone".
     */
    public static void showBindPhoneDialog(Context context, int where) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (bindPhoneDialog == null) {
                    bindPhoneDialog = new BindPhoneDialog();
                }
                bindPhoneDialog.setWhere(where);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(bindPhoneDialog).commitAllowingStateLoss();
                    bindPhoneDialog.show(mFragmentManager, "BindPhone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets both the phone number and where before showing. With a single shared instance, both
     * values come from the most recent call.
     */
    public static void showBindPhoneVerifyDialog(Context context, String phoneNum, int where) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (bindPhoneVerifyDialog == null) {
                    bindPhoneVerifyDialog = new BindPhoneVerifyDialog();
                }
                bindPhoneVerifyDialog.setPhoneNum(phoneNum);
                bindPhoneVerifyDialog.setWhere(where);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(bindPhoneVerifyDialog).commitAllowingStateLoss();
                    bindPhoneVerifyDialog.show(mFragmentManager, "BindPhoneVerify");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the change-password fragment under "ChangePwd" with no arguments. An exception from
     * the transaction is caught and printed, leaving nothing shown.
     */
    public static void showChangePwdDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (changePwdDialog == null) {
                    changePwdDialog = new ChangePwdDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(changePwdDialog).commitAllowingStateLoss();
                    changePwdDialog.show(mFragmentManager, "ChangePwd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the tag, mobile, password, token, the caller's models list and the current model onto
     * the reused dialog before showing. The tag argument goes to setTag, while the fragment tag is
     * always "showEditNoteDialog". There is no try block here, so an exception from the
     * transaction or from show() reaches the caller instead of being printed.
     */
    public static void showEditNoteDialog(Context context, String tag, String mobile, String password,String token, ArrayList<AccountModel> models,AccountModel currentModel) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (editNoteDialog == null) {
                    editNoteDialog = new EditNoteDialog();
                }
                editNoteDialog.setMobile(mobile);
                editNoteDialog.setPassword(password);
                editNoteDialog.setModels(models);
                editNoteDialog.setToken(token);
                editNoteDialog.setTag(tag);
                editNoteDialog.setCurrentModel(currentModel);
                FragmentManager mFragmentManager = ((Activity) context)
                        .getFragmentManager();
                mFragmentManager.beginTransaction().remove(editNoteDialog).commitAllowingStateLoss();
                editNoteDialog.show(mFragmentManager, "showEditNoteDialog");
            }
        }
    }

    /**
     * questionId and starNum are stored on the shared EvaluateDialog before show().
     * showReasonDialog takes the same pair for its own, separate instance.
     */
    public static void showEvaluateDialog(Context context, int questionId, int starNum) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (evaluateDialog == null) {
                    evaluateDialog = new EvaluateDialog();
                }
                evaluateDialog.setQuestionId(questionId);
                evaluateDialog.setStarNum(starNum);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(evaluateDialog).commitAllowingStateLoss();
                    evaluateDialog.show(mFragmentManager, "evaluateDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the feedback fragment under "Feedback". No data is passed in, so anything the instance
     * holds comes from the dialog itself.
     */
    public static void showFeedbackDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (feedbackDialog == null) {
                    feedbackDialog = new FeedbackDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(feedbackDialog).commitAllowingStateLoss();
                    feedbackDialog.show(mFragmentManager, "Feedback");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the forgot-password fragment under "ForgetPwd". The phone number is supplied only to
     * the next step, showForgetPwdNextDialog.
     */
    public static void showForgetPwdDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (forgetPwdDialog == null) {
                    forgetPwdDialog = new ForgetPwdDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(forgetPwdDialog).commitAllowingStateLoss();
                    forgetPwdDialog.show(mFragmentManager, "ForgetPwd");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The phone number is stored on the reused ForgetPwdNextDialog before show(), replacing any
     * number from an earlier call.
     */
    public static void showForgetPwdNextDialog(Context context, String phoneNum) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (forgetPwdNextDialog == null) {
                    forgetPwdNextDialog = new ForgetPwdNextDialog();
                }
                forgetPwdNextDialog.setPhoneNum(phoneNum);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(forgetPwdNextDialog).commitAllowingStateLoss();
                    forgetPwdNextDialog.show(mFragmentManager, "ForgetPwdNext");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both prop values are stored through setProp_id and setProp_name before the dialog is shown
     * under the fixed tag "GMDialog".
     */
    public static void showGMDialog(Context context, String propId, String propName) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (gmDialog == null) {
                    gmDialog = new GMDialog();
                }
                gmDialog.setProp_id(propId);
                gmDialog.setProp_name(propName);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(gmDialog).commitAllowingStateLoss();
                    gmDialog.show(mFragmentManager, "GMDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void showHintDialog(@NonNull Context context, String title, String message, String positive, String negative, OnConfirmCallback callback) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                // The builder is constructed with the Context of the call and reused while later
                // calls pass in the same activity.
                if (hintBuilder == null || ((ContextWrapper) hintBuilder.getContext()).getBaseContext() != context) {
                    hintBuilder = new HintDialog.HintBuilder(context);
                }
                // Title, message, both button labels and the callback are set again on every call
                // before creat(). creat() therefore works with this call's values, even when the
                // builder object was kept from an earlier call.
                hintBuilder.setTitle(title)
                        .setMessage(message)
                        .setPositive(positive)
                        .setNegative(negative)
                        .setOnConfirmCallback(callback);
                hintBuilder.creat();
            }
        }
    }

    /**
     * Shows at most one loading dialog at a time. If the held instance is showing, the call does
     * nothing, even when it comes from a different activity. For example, two calls in a row from
     * activity A show one dialog. After hideLoading, the next call builds a new one on whatever
     * activity it receives.
     */
    public static void showLoading(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            if (activity.isFinishing() == false) {
                // An instance that no longer shows (dismissed other than by hideLoading) is
                // replaced, so the dialog is built on this activity.
                if (loadingDialog == null || loadingDialog.isShowing() == false) {
                    loadingDialog = new LoadingDialog(
                            activity);
                }
                // After the replacement above, this test is true for every new instance. The only
                // case it filters out is an instance already on screen.
                if (loadingDialog.isShowing() == false) {
                    loadingDialog.show();
                    // The listener is attached after show() on each newly shown instance. Any key
                    // event, down or up, from any key calls hideLoading, which dismisses the
                    // dialog and clears the field. Returning false leaves the event unconsumed, so
                    // the dialog's own key handling still runs.
                    loadingDialog
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    hideLoading();
                                    return false;
                                }
                            });
                }
            }
        }
    }

    /**
     * Account and password are handed to setters on the shared LoggingDialog before show(). The
     * fragment tag is the caller's tag argument rather than a fixed string.
     */
    public static void showLoggingDialog(Context context, String tag, String account,
                                         String password) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (loggingDialog == null) {
                    loggingDialog = new LoggingDialog();
                }
                loggingDialog.setAccount(account);
                loggingDialog.setPassword(password);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(loggingDialog).commitAllowingStateLoss();
                    loggingDialog.show(mFragmentManager, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The fragment tag comes from the caller, so the same LoginDialog instance can be added under
     * different tags on different calls.
     */
    public static void showLoginDialog(Context context, String tag) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (loginDialog == null) {
                    loginDialog = new LoginDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(loginDialog).commitAllowingStateLoss();
                    loginDialog.show(mFragmentManager, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Despite the method name, the dialog shown is OnePlayResultDialog, added under the caller's
     * tag after the usual remove step.
     */
    public static void showOneKeyPlayDialog(Context context, String tag) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (onePlayResultDialog == null) {
                    onePlayResultDialog = new OnePlayResultDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(onePlayResultDialog).commitAllowingStateLoss();
                    onePlayResultDialog.show(mFragmentManager, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows PaymentMethodDialog, not PayDialog. The payment parameters and payMode are stored on
     * it first. showPayWebDialog is the method that uses PayDialog.
     */
    public static void showPayDialog(Context context, PayParams payParams, int payMode) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (paymentMethodDialog == null) {
                    paymentMethodDialog = new PaymentMethodDialog();
                }
                paymentMethodDialog.setPayParams(payParams);
                paymentMethodDialog.setPayMode(payMode);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(paymentMethodDialog).commitAllowingStateLoss();
                    paymentMethodDialog.show(mFragmentManager, "PaymentMethodDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Five values are set on the reused PayDialog before show(), with the original price set
     * first. amount and origPrice are floats passed through with no rounding or range check here.
     */
    public static void showPayWebDialog(Context context, String orderId, String url,
                                        float amount, int payStyle, float origPrice) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (payDialog == null) {
                    payDialog = new PayDialog();
                }
                payDialog.setOrigPrice(origPrice);
                payDialog.setOrderId(orderId);
                payDialog.setUrl(url);
                payDialog.setAmount(amount);
                payDialog.setPayStyle(payStyle);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(payDialog).commitAllowingStateLoss();
                    payDialog.show(mFragmentManager, "PayWeb");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the phone fragment under "Phone" with no arguments, following the same guard, remove
     * and show order as the other fragment dialogs.
     */
    public static void showPhoneDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (phoneDialog == null) {
                    phoneDialog = new PhoneDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(phoneDialog).commitAllowingStateLoss();
                    phoneDialog.show(mFragmentManager, "Phone");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the phone-register fragment under "PhoneRegister". A caught exception is only printed,
     * so the caller gets no signal that nothing appeared.
     */
    public static void showPhoneRegisterDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (phoneRegisterDialog == null) {
                    phoneRegisterDialog = new PhoneRegisterDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(phoneRegisterDialog).commitAllowingStateLoss();
                    phoneRegisterDialog.show(mFragmentManager, "PhoneRegister");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The callback and gear id replace those from any earlier prop dialog, because one PropDialog
     * instance serves every call.
     */
    public static void showPropDialog(Context context, String gearId, PropCheckCallback callback) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (propDialog == null) {
                    propDialog = new PropDialog();
                }
                propDialog.setCallback(callback);
                propDialog.setGear_id(gearId);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(propDialog).commitAllowingStateLoss();
                    propDialog.show(mFragmentManager, "PropDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores questionId and starNum on the shared ReasonDialog, as showEvaluateDialog does for its
     * own dialog, then shows it under "reasonDialog".
     */
    public static void showReasonDialog(Context context, int questionId, int starNum) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (reasonDialog == null) {
                    reasonDialog = new ReasonDialog();
                }
                reasonDialog.setQuestionId(questionId);
                reasonDialog.setStarNum(starNum);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(reasonDialog).commitAllowingStateLoss();
                    reasonDialog.show(mFragmentManager, "reasonDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the recharge fragment under "Recharge" with no arguments passed in.
     */
    public static void showRechargeDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (rechargeDialog == null) {
                    rechargeDialog = new RechargeDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(rechargeDialog).commitAllowingStateLoss();
                    rechargeDialog.show(mFragmentManager, "Recharge");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the unbind fragment under "RelieveBind". showRelivePhoneNextDialog opens the separate
     * RelivePhoneNextDialog instance.
     */
    public static void showRelieveBindDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (relieveBindDialog == null) {
                    relieveBindDialog = new RelieveBindDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(relieveBindDialog).commitAllowingStateLoss();
                    relieveBindDialog.show(mFragmentManager, "RelieveBind");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * No phone number or other data is passed to this dialog. It is only removed and re-shown
     * under "RelivePhoneNext".
     */
    public static void showRelivePhoneNextDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (relivePhoneNextDialog == null) {
                    relivePhoneNextDialog = new RelivePhoneNextDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(relivePhoneNextDialog).commitAllowingStateLoss();
                    relivePhoneNextDialog.show(mFragmentManager, "RelivePhoneNext");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as showEditNoteDialog without the current model. The tag argument goes to setTag while
     * the fragment tag is fixed. There is likewise no try block, so transaction or show()
     * exceptions reach the caller.
     */
    public static void showSelectAccountDialog(Context context, String tag, String mobile,
                                               String password,String token, ArrayList<AccountModel> models) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (selectAccountDialog == null) {
                    selectAccountDialog = new SelectAccountDialog();
                }
                selectAccountDialog.setMobile(mobile);
                selectAccountDialog.setPassword(password);
                selectAccountDialog.setModels(models);
                selectAccountDialog.setToken(token);
                selectAccountDialog.setTag(tag);
                FragmentManager mFragmentManager = ((Activity) context)
                        .getFragmentManager();
                mFragmentManager.beginTransaction().remove(selectAccountDialog).commitAllowingStateLoss();
                selectAccountDialog.show(mFragmentManager, "showSelectAccountDialog");
            }
        }
    }

    /**
     * Shows the settings fragment under "Setting" after the usual remove step. Exceptions are
     * caught and printed.
     */
    public static void showSettingDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (settingDialog == null) {
                    settingDialog = new SettingDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(settingDialog).commitAllowingStateLoss();
                    settingDialog.show(mFragmentManager, "Setting");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void showSubmitPwdDialog(Context context, String token,String uid) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                // getContext() is cast to ContextWrapper, and its base Context is compared by
                // reference with the passed one. A different activity object therefore leads to a
                // new dialog built on it.
                if (submitPwdDialog == null || ((ContextWrapper) submitPwdDialog.getContext()).getBaseContext() != context) {
                    // This dialog is a plain Dialog built with the Context of the call, not a
                    // DialogFragment. No fragment transaction is involved and nothing is removed
                    // before show(). Later calls from the same activity reuse the instance.
                    submitPwdDialog = new SubmitPwdDialog(context);
                }
                // Token and uid are set before every show(), including when the instance is
                // reused. Each display carries the latest pair.
                submitPwdDialog.setToken(token);
                submitPwdDialog.setUid(uid);
                submitPwdDialog.show();
            }
        }
    }

    /**
     * Shows the shared SystemMessageDialog under "SystemMessageDialog". Each call replaces the
     * item it was given before.
     */
    public static void showSystemMessageDialog(Context context, ResultItem item) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (systemMessageDialog == null) {
                    systemMessageDialog = new SystemMessageDialog();
                }
                // The whole ResultItem is passed to the dialog through setAnnouncement.
                systemMessageDialog.setAnnouncement(item);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(systemMessageDialog).commitAllowingStateLoss();
                    systemMessageDialog.show(mFragmentManager, "SystemMessageDialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * showUpdateDilog and showUpdatingDialog take the same URL and mandatory flag but drive two
     * separate instances, tagged "Update" and "Updating". This class only stores mandatory and
     * never acts on it.
     */
    public static void showUpdateDilog(Context context, String updateUrl, boolean mandatory) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (updateDialog == null) {
                    updateDialog = new UpdateDialog();
                }
                updateDialog.setUpdateUrl(updateUrl);
                updateDialog.setMandatory(mandatory);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(updateDialog).commitAllowingStateLoss();
                    updateDialog.show(mFragmentManager, "Update");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the URL and mandatory flag on UpdatingDialog before show(). Calling this does not
     * close an UpdateDialog shown by showUpdateDilog.
     */
    public static void showUpdatingDialog(Context context, String updateUrl, boolean mandatory) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (updatingDialog == null) {
                    updatingDialog = new UpdatingDialog();
                }
                updatingDialog.setUpdateUrl(updateUrl);
                updatingDialog.setMandatory(mandatory);
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(updatingDialog).commitAllowingStateLoss();
                    updatingDialog.show(mFragmentManager, "Updating");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The user-centre entry point shows AccountCentreDialog under the tag "UserCenter", using the
     * same reused-instance pattern.
     */
    public static void showUserCenterDialog(Context context) {
        Activity activity = (Activity) context;
        if (context != null) {
            if (activity.isFinishing() == false) {
                if (accountCentreDialog == null) {
                    accountCentreDialog = new AccountCentreDialog();
                }
                try {
                    FragmentManager mFragmentManager = ((Activity) context)
                            .getFragmentManager();
                    mFragmentManager.beginTransaction().remove(accountCentreDialog).commitAllowingStateLoss();
                    accountCentreDialog.show(mFragmentManager, "UserCenter");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Behaves like the listener installed by showLoading. Any key on a dialog it is attached to
     * hides the loading dialog, and returning false leaves the event for normal handling.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        hideLoading();
        return false;
    }
}
