/*
 * Runs an email-and-password sign-up screen. It binds the form views, re-checks the email and
 * password strength as the user types, and sends the register button and keyboard actions to a
 * SafetyNet reCAPTCHA check rather than submitting directly. submitRegistration validates again,
 * builds an encrypted payload from the lowercased email, the device dataset and key material held
 * on the user service, and queues a UserRegistrationTask on that service's executor. Results come
 * back through the AuthenticationListener callbacks: failures open error dialogs, and success
 * stores credentials, logs in, then asks for contact permission and starts contact sync. The
 * companion's dialog ids, tags and state keys link dialogs, button callbacks and saved state.
 */
package com.gartabex.android.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import app.core.analytics.impl.AnalyticsHolder
import shared.app.android.session.SessionManager
import com.gartabex.configuration.FirebaseConfigService
import lib.core.platform.settings.FreshInstallFlags
import com.gartabex.android.fragment.GartaBexCustomDialogFragment as DialogHelper
import app.core.android.ui.PasswordCheckChangeListener
import app.core.android.ui.RecaptchaFailureListener
import app.core.android.ui.RecaptchaSuccessListener
import app.core.android.ui.RestoreStateRunnable
import app.core.android.ui.ScrollToFieldRunnable
import app.core.common.config.AppConfig
import shared.app.android.config.PermissionConstants
import com.app.core.util.ScreenUtil
import com.gartabex.npi.GartaBexAPI
import app.core.contacts.impl.ContactsServiceImpl
import app.core.listeners.AuthenticationListener
import app.core.listeners.impl.ListenerRegistry
import app.core.listeners.impl.ListenerRegistryRunnable
import app.core.sync.impl.ContactSyncManager
import app.core.user.impl.AuthCredentials
import app.core.user.impl.UserRegistrationTask
import lib.core.user.impl.UserServiceImpl
import com.app.validation.EmailValidator
import app.core.util.EntitlementUtil
import app.core.util.StringCrypto

import java.util.Optional
import java.util.function.Function

import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.safetynet.SafetyNet
import com.ironsource.mediationsdk.IronSource
import com.gartabex.android.GartaBexApplication
import com.gartabex.android.activity.LoginActivity
import com.gartabex.android.activity.PasswordRecoverActivity
import com.gartabex.android.analytics.NPAnalyticsWrapperImpl
import com.gartabex.android.view.FontableButton
import com.gartabex.android.view.FontableEditText
import com.gartabex.data.User
import com.gartabex.network.responses.DeviceListResponse
import com.gartabex.network.responses.RegistrationResponse
import com.gartabex.util.PasswordStrength

import pub.devrel.easypermissions.EasyPermissions

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar

import me.gartabex.smsfreetext.phonecalls.R

import unnamed.TextChangedListener
import unnamed.ValidationRules

/**
 * Registration screen for e-mail and password sign-up.
 */
class RegisterFragment : BaseAuthenticationFragment(), View.OnClickListener, AuthenticationListener, EasyPermissions.PermissionCallbacks {

    /**
     * Inflated in onCreateView. RestoreStateRunnable is posted on it when saved error markers
     * exist.
     */
    lateinit var viewRoot: View
    private lateinit var viewLayoutRoot: LinearLayout
    private lateinit var viewTermsOfUse: TextView
    /**
     * Email field. Its text, lowercased, is what the username property returns.
     */
    lateinit var viewUsername: FontableEditText
    private lateinit var viewPasswordStrengthContainer: View
    private lateinit var viewPasswordStrengthProgress: ProgressBar
    private lateinit var viewPasswordStrengthLabel: TextView
    private lateinit var viewPasswordStrengthHint: TextView
    /**
     * Not private, so helpers outside this class can read or flip it. submitRegistration refuses
     * to proceed while it is unchecked.
     */
    lateinit var viewCheckTermsOfUse: CheckBox
    private lateinit var viewCheckTermsOfUseView: View
    private lateinit var registerButton: FontableButton
    private lateinit var viewPassword: FontableEditText
    private lateinit var socialLoginLinearLayout: LinearLayout
    /**
     * Icon shown on a field that fails validation, loaded once per view creation.
     */
    private lateinit var errorDrawable: Drawable
    /**
     * Uppercased ISO two-letter code from onCountryCodeSelected. It stays null until a country is
     * picked, and submitRegistration then sends "US".
     */
    private var countryCode: String? = null
    /**
     * Resource ids of the fields showing an error icon. onSaveInstanceState writes it and rebuilds
     * it.
     */
    var errorFieldIds = ArrayList<Int>()
    /**
     * Raw resource stream opened in onCreateView, read in submitRegistration and closed in
     * onDestroyView, so one stream exists per view.
     */
    private lateinit var registerAssetBackgroundStream: InputStream
    /**
     * Created in onCreateView. onDestroy removes all of its pending callbacks.
     */
    private var handler: Handler? = null

    /**
     * Base64 text, decoded at use and passed as the second argument to StringCrypto.encrypt.
     */
    private val hashAlgorithm: String = "U0hBLTUxMg=="

    /**
     * Builds a new device record on each read from the device id, device name, two values taken
     * from IronSource and the OS release string. It throws if the fragment has no context.
     */
    val device: DeviceListResponse.Device
        get() {
            val userService = (gartaBexAPI as GartaBexAPI).userService
            val deviceId = AppConfig.getDeviceId(context!!)
            val deviceName = AppConfig.getDeviceName(context)
            val pushType = IronSource.getPushType()
            val pushToken = IronSource.getSdkVersion()
            val osVersion = Build.VERSION.RELEASE
            return (userService as UserServiceImpl).createDevice(deviceId, deviceName, pushType, pushToken, osVersion)
        }

    /**
     * Sends a nonsocialSignUpFail analytics event with the current lowercased email, the reason,
     * the error code and the SignUp screen name.
     */
    fun logSignUpFailure(reason: String, errorCode: Int) {
        val params = HashMap<String, String>()
        params["email"] = username
        params["reason"] = reason
        params["errorcode"] = errorCode.toString()
        params["screenname"] = "SignUp"
        (((gartaBexAPI as GartaBexAPI).analyticsManager as AnalyticsHolder).analyticsWrapper as NPAnalyticsWrapperImpl).sendEvent(
                "nonsocialSignUpFail", params)
    }

    /**
     * Uppercases the code so that, for example, "de" is stored as "DE" before registration uses
     * it.
     */
    override fun onCountryCodeSelected(iso2LetterCountryCode: String) {
        countryCode = iso2LetterCountryCode.uppercase()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The ad opt-out text opens the system Settings screen.
            R.id.ad_opt_out_textView -> {
                val i = Intent(Settings.ACTION_SETTINGS)
                startActivity(i)
            }
        }
    }

    /**
     * The registry registration here is paired with unregister in onDestroy, so callbacks reach
     * this fragment only while it exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ((gartaBexAPI as GartaBexAPI).listenerRegistry as ListenerRegistry).register(this)

        // Runs the registry's own runnable on the registry's executor, off the main thread.
        val registry = (gartaBexAPI as GartaBexAPI).listenerRegistry as ListenerRegistry
        registry.executorService.execute(ListenerRegistryRunnable(registry))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Opened on every view creation. The matching close in onDestroyView keeps one open stream
        // per view.
        registerAssetBackgroundStream = resources.openRawResource(
                R.drawable.landing_page_1_background)


        // Inflated with a null parent, so layout params in the root of fragment_register are not
        // applied from a container.
        viewRoot = inflater.inflate(R.layout.fragment_register, null)

        viewLayoutRoot = viewRoot.findViewById(R.id.layout_root)
        viewCheckTermsOfUse = viewRoot.findViewById(R.id.cb_terms_of_use)
        viewTermsOfUse = viewRoot.findViewById(R.id.terms_of_use)
        registerButton = viewRoot.findViewById(R.id.register_btn)
        viewCheckTermsOfUseView = viewRoot.findViewById(R.id.cb_terms_of_use_view)
        viewUsername = viewRoot.findViewById(R.id.email)
        viewPassword = viewRoot.findViewById(R.id.password)

        viewPasswordStrengthContainer = viewRoot.findViewById(R.id.password_strength_container)

        // The strength meter stays hidden until validateInput sees a non-empty password.
        viewPasswordStrengthContainer.visibility = View.GONE

        viewPasswordStrengthProgress = viewRoot.findViewById(R.id.password_strength_progress)
        viewPasswordStrengthLabel = viewRoot.findViewById(R.id.password_strength_label)
        viewPasswordStrengthHint = viewRoot.findViewById(R.id.password_hint)


        errorDrawable = resources.getDrawable(R.drawable.form_x, null)

        socialLoginLinearLayout = viewRoot.findViewById(R.id.social_login_linearLayout)
        viewRoot.findViewById<TextView>(R.id.ad_opt_out_textView).setOnClickListener(this)
        handler = Handler()

        //set up spannables for links
        viewTermsOfUse.text = Html.fromHtml(getString(R.string.terms_of_agreement_2,
                ((gartaBexAPI as GartaBexAPI).firebaseConfigService as FirebaseConfigService).getWebLinkTerms()))
        // Without LinkMovementMethod, the links built from the HTML would show but not respond to
        // taps.
        viewTermsOfUse.movementMethod = LinkMovementMethod.getInstance()

        // Must run after the fields are bound, because it writes into viewUsername and posts on
        // viewRoot.
        restoreState(savedInstanceState)

        // Analytics parameters handed to the checkbox listener, tagged with the SignUp screen
        // name.
        val params = HashMap<String, String>()


        params["screenname"] = "SignUp"

        // Lets a tap anywhere on the wider terms view toggle the checkbox.
        viewCheckTermsOfUseView.setOnClickListener {
            viewCheckTermsOfUse.isChecked = !viewCheckTermsOfUse.isChecked
        }

        viewCheckTermsOfUse.setOnCheckedChangeListener(PasswordCheckChangeListener(this, params))
        // Registering never submits directly. Every trigger, including the keyboard actions below,
        // only starts the reCAPTCHA check.
        registerButton.setOnClickListener { requestRecaptcha(activity) }


        // The keyboard action on either field also starts reCAPTCHA, and returning true marks the
        // action as handled.
        viewUsername.setOnEditorActionListener { _, _, _ ->
            requestRecaptcha(activity)
            true
        }
        viewUsername.setValidation(ValidationRules.email)

        // The listener gets index 0 for the email field. The password field gets 1 below.
        viewUsername.setTextChangedListener(TextChangedListener(0, this))
        viewPassword.setOnEditorActionListener { _, _, _ ->
            requestRecaptcha(activity)
            true
        }
        viewPassword.setTextChangedListener(TextChangedListener(1, this))
        viewPassword.setValidation(ValidationRules.password)

        // Social login stays hidden on this screen.
        socialLoginLinearLayout.visibility = View.GONE

        ((gartaBexAPI as GartaBexAPI).userService as UserServiceImpl).longKey = "clpkQyFVWCsyVkp1K3AqQS1FTlpwbWJ5RkorU1lLNTI="
        // The key string assigned just above is Base64 text that submitRegistration decodes and
        // adds to the encrypted payload.
        setHasOptionsMenu(false)
        // Sets the button's starting enabled state from silent validation, so an empty form opens
        // with the button disabled.
        updateRegisterButtonState()
        return viewRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the raw resource stream opened in onCreateView.
        registerAssetBackgroundStream.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        val api = gartaBexAPI as GartaBexAPI
        (api.listenerRegistry as ListenerRegistry).unregister(this)
        // Hides the soft keyboard. The handler cleanup after it drops any queued callbacks so none
        // run on a destroyed fragment.
        ScreenUtil.setKeyboardVisible(activity, view, false)
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only request code 2674, the contact-permission request made in onLoginSuccess, is
        // forwarded to EasyPermissions. That in turn calls onPermissionsGranted or
        // onPermissionsDenied.
        if (requestCode == 2674) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        }
    }

    /**
     * Saves the email, the password, the error field list and two flags. restoreState later puts
     * back only the email and the error markers.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(stateEmailKey, username)
        outState.putSerializable(statePasswordKey, readPassword())
        outState.putSerializable(stateFieldsWithErrorsKey, errorFieldIds)
        // Rebuilds errorFieldIds from the fields whose error icon is visible right now.
        errorFieldIds.clear()
        if (viewUsername.isErrorDrawableShowing()) {
            errorFieldIds.add(R.id.email)
        }
        if (viewPassword.isErrorDrawableShowing()) {
            errorFieldIds.add(R.id.password)
        }
        outState.putBoolean("com.textplus.android.KEY_IS_AUTHENTICATING", isAuthenticating)
        outState.putBoolean("com.textplus.android.KEY_IS_RESOLVING_ERROR", isResolvingError)
    }

    /**
     * Needs an attached context, because context!! throws otherwise.
     */
    fun showRecaptchaError() {
        AlertDialog.Builder(context!!)
                .setTitle(R.string.recaptcha_error_title)
                .setMessage(R.string.recaptcha_error_message)
                .show()
    }

    /**
     * 5008 opens the other-platform dialog and 5009 the email-taken dialog, and both leave the
     * state at PROCESSING. Any other code resets the state to IDLE and passes to
     * handleRegistrationError, but only while attached to an activity.
     */
    override fun onRegistrationFailed(errorCode: Int, httpErrorCode: Int) {
        state = BaseAuthenticationFragment.STATE_PROCESSING
        when (errorCode) {
            5008 -> {
                logSignUpFailure("FRAGMENT_TAG_ERROR_EMAIL_TAKEN_TEXTPLUS", httpErrorCode)
                showDialog(tagErrorEmailTakenOtherPlatform)
            }
            5009 -> {
                showDialog(tagErrorEmailTaken)
                logSignUpFailure("FRAGMENT_TAG_ERROR_EMAIL_TAKEN_GARTABEX", httpErrorCode)
            }
            else -> if (activity != null) {
                IronSource.debug(BaseAuthenticationFragment.TAG, "onRegistrationFailed($errorCode) httpErrorCode $httpErrorCode")

                state = BaseAuthenticationFragment.STATE_IDLE

                analyticsEvent = "nonsocialSignUpFail"


                handleRegistrationError(errorCode, httpErrorCode)
            }
        }
    }

    /**
     * Maps each tag to a dialog whose id is later passed back as buttonType. Both email-taken
     * dialogs have a dismiss button and a sign-in button, and the password-space dialog has only
     * OK.
     */
    override fun onCreateDialog(tag: String): DialogFragment {
        when (tag) {
            tagErrorEmailTaken -> return DialogHelper.newInstance(
                    dialogIdEmailTaken,
                    getString(R.string.error_message_registration_failed_email_in_use),
                    getString(R.string.email_in_use_title),
                    getString(R.string.button_dismiss),
                    getString(R.string.sign_in))
            tagErrorEmailTakenOtherPlatform -> return DialogHelper.newInstance(
                    dialogIdEmailTakenOtherPlatform,
                    getString(R.string.error_message_registration_failed_email_in_use),
                    getString(R.string.email_in_use_title),
                    getString(R.string.button_dismiss),
                    getString(R.string.sign_in))
            tagErrorPasswordSpace -> return DialogHelper.newInstance(
                    dialogIdPasswordSpace,
                    getString(R.string.no_space_allowed_in_password),
                    getString(R.string.error_password),
                    getString(R.string.btn_ok))
            else -> return super.onCreateDialog(tag)
        }
    }

    /**
     * Uses silent mode without error icons, so typing toggles the button and the strength meter
     * without moving focus or marking fields.
     */
    fun updateRegisterButtonState() {
        registerButton.isEnabled = validateInput(false, VALIDATION_MODE_SILENT)
    }

    /**
     * Throws if activity is null. Passing the activity to the listeners ties them to its
     * lifecycle, and both receive this fragment to report back to.
     */
    fun requestRecaptcha(activity: Activity?) {
        val siteKey: String = activity!!.getString(R.string.safety_net_recaptcha_key)
        SafetyNet.getClient(activity).verifyWithRecaptcha(siteKey)
                .addOnSuccessListener(activity, RecaptchaSuccessListener(this))
                .addOnFailureListener(activity, RecaptchaFailureListener(this))
    }

    /**
     * Returns the raw text without trimming, and an empty string when the field has no text.
     */
    fun readPassword(): String {
        return if (viewPassword.text != null) viewPassword.text!!.toString() else ""
    }

    /**
     * A null bundle means a fresh start and nothing to restore. An empty saved email leaves the
     * field untouched.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable(stateFieldsWithErrorsKey) != null) {
                // Restores the field error markers once the root view is laid out
                viewRoot.post(RestoreStateRunnable(this, savedInstanceState))
            }
            if (!TextUtils.isEmpty(savedInstanceState.getString(stateEmailKey))) {
                viewUsername.setText(savedInstanceState.getString(stateEmailKey))
            }
        }
    }

    /**
     * buttonType is compared against the dialog ids from onCreateDialog. 400 opens login with the
     * email prefilled, 401 also sends the "textplus" platform extra, and both finish this
     * activity. Any other id dismisses the dialog, and an id of 3 first opens password recovery.
     */
    override fun onPositiveOrNeutralClicked(dialog: DialogHelper, buttonType: Int) {
        if (buttonType == dialogIdEmailTaken) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("com.gartabex.android.activity.EXTRA_LOGIN_USERNAME", username)
            startActivity(intent)
            activity!!.finish()
        } else if (buttonType == dialogIdEmailTakenOtherPlatform) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("com.gartabex.android.activity.EXTRA_LOGIN_USERNAME", username)
            intent.putExtra("com.gartabex.android.activity.EXTRA_PLATFORM", "textplus")
            startActivity(intent)
            activity!!.finish()
        } else {
            IronSource.debug(BaseAuthenticationFragment.TAG, "onPositiveOrNeutralClicked()")
            if (buttonType == 3) {
                startActivity(Intent(activity, PasswordRecoverActivity::class.java))
            }
            dialog.dismissInternal(false, false)
        }
    }

    /**
     * Returns true only when EmailValidator gives 1 for the lowercased email and the password
     * strength ranks above WEAK. Error icons are drawn only when shouldShowErrorDrawable is set.
     * The mode decides whether focus moves and the options menu refreshes.
     */
    fun validateInput(shouldShowErrorDrawable: Boolean, currentTelemetryState: Int): Boolean {
        if (shouldShowErrorDrawable) {
            viewUsername.requestFocus()
            viewUsername.clearFocus()
        }
        // The email is checked first, so when both fields fail, focus goes to the email field.
        var firstInvalidField: View? = null
        var isInputValid = true

        val emailInputType = EmailValidator.validate(username)
        // Only the result 1 counts as valid. Every other value marks the email field invalid.
        when (emailInputType) {
            1    -> {
            }
            else -> {
                if (shouldShowErrorDrawable) {
                    viewUsername.setErrorDrawableShowing(true, errorDrawable)
                }
                firstInvalidField = viewUsername
                isInputValid = false
            }
        }

        val password = readPassword()
        val strength = PasswordStrength.fromPassword(password)

        // The meter shows only for a non-empty password, and it still updates when the password is
        // invalid.
        if (password.isEmpty()) {
            viewPasswordStrengthContainer.visibility = View.GONE
        } else {
            viewPasswordStrengthContainer.visibility = View.VISIBLE
            viewPasswordStrengthHint.visibility = View.VISIBLE
            viewPasswordStrengthProgress.visibility = View.VISIBLE
            viewPasswordStrengthLabel.text = strength.getText(context!!)
            viewPasswordStrengthLabel.setTextColor(strength.color)

            viewPasswordStrengthProgress.progressDrawable.setColorFilter(strength.color, PorterDuff.Mode.SRC_IN)

            // Fills the bar in quarter steps: WEAK 25, MEDIUM 50, STRONG 75, and any other
            // strength 100.
            when (strength) {
                PasswordStrength.WEAK   -> viewPasswordStrengthProgress.progress = 25
                PasswordStrength.MEDIUM -> viewPasswordStrengthProgress.progress = 50
                PasswordStrength.STRONG -> viewPasswordStrengthProgress.progress = 75
                else                    -> viewPasswordStrengthProgress.progress = 100
            }
        }

        // Uses the enum's order, so WEAK and any strength declared before it reject the password.
        if (strength <= PasswordStrength.WEAK) {
            if (shouldShowErrorDrawable) {
                viewPassword.setErrorDrawableShowing(true, errorDrawable)
            }
            if (firstInvalidField == null) {
                firstInvalidField = viewPassword
            }
            isInputValid = false
        }

        // SUBMIT and SILENT skip focus and scrolling. DEFAULT or any other value focuses the first
        // invalid field and posts a scroll to it after layout.
        when (currentTelemetryState) {
            VALIDATION_MODE_SUBMIT, VALIDATION_MODE_SILENT -> { }
            else                                           -> {
                if (!isInputValid) {
                    firstInvalidField!!.requestFocus()
                }
                viewLayoutRoot.post(ScrollToFieldRunnable(this, firstInvalidField))
            }
        }

        // Every mode except SILENT redraws the options menu, so typing does not rebuild it on each
        // keystroke.
        if (currentTelemetryState != VALIDATION_MODE_SILENT) {
            val activity = activity as AppCompatActivity?
            activity?.supportInvalidateOptionsMenu()
        }

        return isInputValid
    }

    /**
     * Given the reCAPTCHA token, it logs a tap event, validates with error icons, checks the terms
     * box and password spaces, and shows the processing dialog. It then builds the encrypted
     * payload and queues the registration task. Each failed check returns early before anything is
     * sent.
     */
    fun submitRegistration(recaptchaToken: String) {
        val stream = registerAssetBackgroundStream

        val sb = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            val charsetName = String(Base64.decode("VVRGLTg=", Base64.DEFAULT), Charsets.UTF_8)
            val inputStreamReader = InputStreamReader(stream, charsetName)

            bufferedReader = BufferedReader(inputStreamReader)

            var line: String? = bufferedReader.readLine()
            while (line != null) {
                sb.append(line)
                line = bufferedReader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                bufferedReader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        sb.toString().toByteArray(Charsets.UTF_8)

        // The signUpNextTap event is sent before validation, so it fires even when the checks
        // below stop submission.
        val params = HashMap<String, String>()
        params["screenname"] = "SignUp"
        params["signup"] = "email"
        params["note"] = username




        (((gartaBexAPI as GartaBexAPI).analyticsManager as AnalyticsHolder).analyticsWrapper as NPAnalyticsWrapperImpl).sendEvent(
                "signUpNextTap", params)

        // SUBMIT mode draws error icons but leaves focus where it is.
        if (!validateInput(true, VALIDATION_MODE_SUBMIT)) return
        if (!viewCheckTermsOfUse.isChecked) {
            Toast.makeText(activity,
                    getString(R.string.error_agree_with_terms_of_use), Toast.LENGTH_LONG).show()
            return
        }

        //check for spaces in password
        if (viewPassword.text!!.toString().contains(" ")) {
            showDialog(tagErrorPasswordSpace)
            return
        }
        // Shows the dialog keyed by STATE_PROCESSING while the task runs.
        showDialog(BaseAuthenticationFragment.STATE_PROCESSING)

        val e = username
        // The device getter builds a fresh record here, and another is built again below for the
        // task.
        val x = device.sortedDataset()
        val userService = (gartaBexAPI as GartaBexAPI).userService as UserServiceImpl
        // Decodes the Base64 key stored on the user service in onCreateView.
        val longKey = String(Base64.decode(userService.longKey, Base64.DEFAULT), Charsets.UTF_8)
        // Joins the key, a "$" and a second value made by reversing a literal and Base64-decoding
        // it.
        val y = longKey + "\$" + String(Base64.decode("=YEOGtWUIVTdKFHSLBHVJpkc9M3a3YXS4dneXd1VWt2Z".reversed(),
                Base64.DEFAULT), Charsets.UTF_8)
        // The payload is the email, then the device dataset, then the key part, encrypted with the
        // decoded hashAlgorithm value.
        val concatenated = e + x + y
        val encrytedData = StringCrypto.encrypt(concatenated,
                String(Base64.decode(hashAlgorithm, Base64.DEFAULT), Charsets.UTF_8))
        val selectedBirthDate = Calendar.getInstance()
        selectedBirthDate.timeInMillis = System.currentTimeMillis()
        selectedBirthDate.set(Calendar.YEAR, -13)
        selectedBirthDate.set(Calendar.DAY_OF_YEAR, -1)
        selectedBirthDate.set(Calendar.HOUR_OF_DAY, 0)
        selectedBirthDate.set(Calendar.MINUTE, 0)
        selectedBirthDate.set(Calendar.SECOND, 0)
        selectedBirthDate.set(Calendar.MILLISECOND, 0)
        ((gartaBexAPI as GartaBexAPI).freshInstallFlags as FreshInstallFlags).setUserService((gartaBexAPI as GartaBexAPI).userService)
        // Falls back to "US" when onCountryCodeSelected was never called.
        val countryIso2LetterCode: String = countryCode ?: "US"
        val userService2 = (gartaBexAPI as GartaBexAPI).userService
        val username = username
        val password = readPassword()
        val clientLocale = activity!!.resources.configuration.locale.toString()
        // The network value is read from the session manager and sent with the registration.
        val networkProvider = ((gartaBexAPI as GartaBexAPI).sessionManager as SessionManager).network
        val device = device

        // If the user service executor is shut down, no task is queued and no callback follows, so
        // the processing dialog is not replaced by a result.
        if (!(userService2 as UserServiceImpl).executorService.isShutdown) {
            userService2.executorService.execute(UserRegistrationTask(userService2,
                    password, this, recaptchaToken, encrytedData, username, countryIso2LetterCode, clientLocale,
                    true, networkProvider, device))
        }

        // The keyboard is hidden whether or not the task was queued.
        ScreenUtil.setKeyboardVisible(activity, viewLayoutRoot, false)
    }

    /**
     * Only returns the screen to IDLE, which lets the user try again.
     */
    override fun onRegistrationError(errorCode: Int, httpErrorCode: Int) {
        state = BaseAuthenticationFragment.STATE_IDLE
    }

    /**
     * Contact sync runs even when contact permission is denied, with the same registrationSuccess
     * flag as the granted path.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 2674) {
            IronSource.debug(BaseAuthenticationFragment.TAG, "onPermissionsDenied $registrationSuccess  ")
            startContactSync(registrationSuccess)
        }
    }

    /**
     * Runs after a login. It invalidates a Google token when one was used, then starts contact
     * sync or asks for contact permission (code 2674), informs the application of the login, marks
     * the install as logged in, stores the blocked contact methods, and runs a full contact sync
     * for entitled users.
     */
    override fun onLoginSuccess(user: User) {
        IronSource.debug(BaseAuthenticationFragment.TAG, "onLoginSuccess()")
        //expire token that was used to get user/auth
        if (googleLogin && googleToken != null) {
            GoogleAuthUtil.invalidateToken(activity, googleToken)
        }
        if (activity != null) {
            // When permission is already held, sync starts at once. Otherwise the result comes
            // back through onRequestPermissionsResult.
            if (EasyPermissions.hasPermissions(activity!!, *PermissionConstants.CONTACT_PERMISSIONS)) {
                startContactSync(registrationSuccess)
            }
            else {
                EasyPermissions.requestPermissions(this, getString(pub.devrel.easypermissions.R.string.rationale_ask), 2674, *PermissionConstants.CONTACT_PERMISSIONS)
            }
        }

        // Reports the login to the application only when the fragment still has a context.
        Optional.ofNullable(context)
                .map(Function<Context, Context> { it.applicationContext })
                .map(Function<Context, GartaBexApplication> { BaseAuthenticationFragment.toApplication(it) })
                .ifPresent { app ->
                    BaseAuthenticationFragment.onUserLoggedIn(user, app)
                }

        val prefs = (gartaBexAPI as GartaBexAPI).freshInstallFlags
        prefs.setLoggedIn(true)
        val contactMethodStore = (gartaBexAPI as GartaBexAPI).contactMethodStore
        contactMethodStore.setBlockedContactMethods(user.blockedContactMethods)
        if (EntitlementUtil.hasEntitlement(user)) {
            val contactSyncManager = (gartaBexAPI as GartaBexAPI).contactSyncManager as ContactSyncManager
            contactSyncManager.startSync()
        }
        // Set last, so the screen leaves its busy state only after all post-login steps.
        state = BaseAuthenticationFragment.STATE_IDLE
    }

    /**
     * Sets registrationSuccess, which the contact-sync calls later receive, sends a success event
     * when the email view is found, then saves credentials and logs in.
     */
    override fun onRegistrationSuccess(response: RegistrationResponse) {
        IronSource.debug(BaseAuthenticationFragment.TAG, "onRegistrationSuccess()")
        registrationSuccess = true
        if (activity != null) {
            // Finds the email through the activity, so no event is sent once the fragment is
            // detached or the view is gone.
            val emailEditText: EditText? = activity!!.findViewById<EditText>(R.id.email)
            if (emailEditText != null) {
                val email = emailEditText.text.toString()
                val params = HashMap<String, String>()
                params["email"] = email
                params["screenname"] = "SignUp"
                // The localNotificationShown note is added only when newInstance was called with
                // isFromPush true.
                if (arguments != null && arguments!!.getBoolean("com.gogii.gartabex.IS_FROM_PUSH", false)) {
                    params["note"] = "localNotificationShown"
                }


                (((gartaBexAPI as GartaBexAPI).analyticsManager as AnalyticsHolder).analyticsWrapper as NPAnalyticsWrapperImpl)
                        .sendEvent("nonsocialSignUpSuccess", params)

            }
        }

        val authProvider = (gartaBexAPI as GartaBexAPI).sessionManager as SessionManager
        // Pairs the server's userCredential, which must be non-null, with the typed password.
        // Credentials must be set before login() is called.
        authProvider.credentials = AuthCredentials(
                response.userCredential!!,
                readPassword())
        ((gartaBexAPI as GartaBexAPI).sessionManager as SessionManager).login()
    }

    /**
     * Every negative button only dismisses its dialog.
     */
    override fun onNegativeClicked(dialog: DialogHelper, buttonType: Int) {
        IronSource.debug(BaseAuthenticationFragment.TAG, "onPositiveOrNeutralClicked()")
        dialog.dismissInternal(false, false)
    }

    /**
     * On grant, contact sync starts and the contacts service is refreshed. The denied path skips
     * the refresh.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 2674) {
            IronSource.debug(BaseAuthenticationFragment.TAG, "onPermissionsGranted $registrationSuccess  ")
            startContactSync(registrationSuccess)
            ((gartaBexAPI as GartaBexAPI).contactsService as ContactsServiceImpl).refresh(true, true)
        }
    }

    val username: String
        get() {
            return if (viewUsername.text != null) viewUsername.text!!.toString().lowercase() else ""

        }

    companion object {
        val TAG: String = RegisterFragment::class.java.name
        /**
         * Dialog ids 400 to 402 identify dialogs and are also compared with buttonType in
         * onPositiveOrNeutralClicked.
         */
        const val dialogIdEmailTaken = 400
        const val dialogIdEmailTakenOtherPlatform = 401
        const val dialogIdPasswordSpace = 402

        val maxAttempts = 5

        /**
         * Bundle keys used by onSaveInstanceState and restoreState.
         */
        val stateEmailKey = "com.gartabex.android.fragment.STATE_EMAIL"
        val statePasswordKey = "com.gartabex.android.fragment.STATE_PASSWORD"
        val stateFieldsWithErrorsKey = "com.gartabex.android.fragment.STATE_FIELDS_WITH_ERRORS"
        /**
         * Dialog tags matched in onCreateDialog. The names of the two email-taken tags also appear
         * as reasons in logSignUpFailure.
         */
        val tagErrorEmailTaken =
                "com.gartabex.android.fragment.FRAGMENT_TAG_ERROR_EMAIL_TAKEN_GARTABEX"
        val tagErrorEmailTakenOtherPlatform =
                "com.gartabex.android.fragment.FRAGMENT_TAG_ERROR_EMAIL_TAKEN_TEXTPLUS"
        val tagErrorPasswordSpace =
                "com.gartabex.android.fragment.FRAGMENT_TAG_ERROR_PASSWORD_SPACE"


        /**
         * Stores isFromPush under the key that onRegistrationSuccess reads to add its analytics
         * note.
         */
        fun newInstance(isFromPush: Boolean): RegisterFragment {
            val fragment = RegisterFragment()
            val b = Bundle()
            b.putBoolean("com.gogii.gartabex.IS_FROM_PUSH", isFromPush)
            fragment.arguments = b
            return fragment
        }

        // Modes passed to validateInput; SUBMIT and SILENT skip moving focus, SILENT also keeps the options menu
        const val VALIDATION_MODE_DEFAULT = 5
        const val VALIDATION_MODE_SUBMIT = 7
        const val VALIDATION_MODE_SILENT = 8
    }
}
