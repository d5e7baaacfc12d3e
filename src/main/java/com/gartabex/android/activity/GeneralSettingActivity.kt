/*
 * Builds a settings screen whose state lives in `gartaBexAPI.freshInstallFlags` and feature flags,
 * then persists the user's changes back there. `onCreate` must run first: it sets up the
 * `lateinit` views and fills `themeLabels`, reads the stored country, switch values and theme, and
 * registers this activity as the click and checked-change listener. Tapping a switch's row flips
 * the switch, which fires `onCheckedChanged` to store the new value and send an analytics event.
 * Picking a country goes out through `startActivityForResult` and comes back through
 * `onActivityResult`, which refreshes the label and stores the code.
 */
package com.gartabex.android.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SwitchCompat
import lib.common.util.log.DebugLog
import app.core.analytics.impl.AnalyticsHolder
import core.client.ui.activity.ActionBarBackClickListener
import core.client.ui.activity.ConsentEditClickListener
import core.client.ui.activity.SettingsHelper
import com.gartabex.configuration.FirebaseConfigServiceImpl as FeatureFlags
import lib.core.user.impl.UserServiceImpl
import com.ironsource.mediationsdk.IronSource
import com.gartabex.android.analytics.NPAnalyticsWrapperImpl
import com.gartabex.data.User
import me.gartabex.smsfreetext.phonecalls.R
import java.util.HashMap

class GeneralSettingActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private lateinit var countryCodeTextView: TextView
    private lateinit var selectedThemeTextView: TextView
    private val TAG = "GeneralSettingActivity"
    /**
     * Maps each theme key to its display label; filled in `onCreate` and read when showing the
     * selected theme.
     */
    val themeLabels: HashMap<String, String> = HashMap<String, String>()
    val settingsHelper: SettingsHelper = SettingsHelper(this)
    private lateinit var frequentContactsSwitch: SwitchCompat;
    private lateinit var rewardedChatPromptSwitch: SwitchCompat;

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and cancelled picks, leave the label and the stored
        // country unchanged.
        if (requestCode == COUNTRY_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                // A `RESULT_OK` result without an `Intent` throws here instead of being ignored.
                throw NullPointerException()
            }

            val countryCode = data.getStringExtra(COUNTRY_CODE_EXTRA)
            val intCallingCode = IronSource.getCountryCallingCode(countryCode)
            val countryName = IronSource.getCountryName(this.resources.getStringArray(R.array.country_codes), this.resources.getStringArray(R.array.country_names), countryCode)

            // The label combines the country name, looked up by matching `countryCode` in
            // `country_codes` against `country_names`, with its calling code as text.
            countryCodeTextView.setText(getString(R.string.address_book_country_value, countryName, intCallingCode.toString()))
            gartaBexAPI.freshInstallFlags.putString("pref_key_address_book_country_code", countryCode)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        var analyticsParams = HashMap<String, String>()
        buttonView.isChecked = isChecked
        // The analytics event below is sent for every checked change, including ids that match
        // neither branch.
        when (buttonView.id) {
            R.id.settings_allow_frequent_contact -> {
                gartaBexAPI.freshInstallFlags.putBoolean("com.gartabex.android.FREQUENT_CONTACTED", isChecked)
            }
            R.id.settings_allow_rewarded_chat_prompt -> {
                gartaBexAPI.freshInstallFlags.putBoolean("com.gartabex.android.KEY_IN_CHAT_REWARDED_PROMPT", isChecked)
            }
        }

        //Analytics
        ((gartaBexAPI.analyticsManager as AnalyticsHolder).analyticsWrapper as NPAnalyticsWrapperImpl).sendEvent("appSettingsToggle", analyticsParams);
    }

    override fun onClick(v: View) {
        var analyticsParams = HashMap<String, String>()
        // Only the change-password event below sends this parameter map.
        analyticsParams["screenname"] = "Settings"
        when (v.id) {
            R.id.address_book_country ->
                this.startActivityForResult(Intent(this, CountryPickerActivity::class.java), COUNTRY_REQUEST_CODE)
            R.id.settings_allow_frequent_contacts_linearLayout -> {
                // Setting `isChecked` to a new value fires `onCheckedChanged`, so a row tap stores
                // the value the same way a direct switch tap does.
                frequentContactsSwitch.isChecked = !frequentContactsSwitch.isChecked
            }
            R.id.settings_chat_rewarded_prompt_layout -> {
                rewardedChatPromptSwitch.isChecked = !rewardedChatPromptSwitch.isChecked
            }
            R.id.settings_change_password -> {
                //Analytics
                ((gartaBexAPI.analyticsManager as AnalyticsHolder).analyticsWrapper as NPAnalyticsWrapperImpl).sendEvent("settingChangePWTap", analyticsParams);
                // The event is sent before the password screen is started.
                this.startActivity(Intent(this, ChangePasswordActivity::class.java))
            }
            R.id.settings_enable_dark_theme_linearlayout -> {
                this.startActivity(Intent(this, ThemePickerActivity::class.java))
            }
        }
    }

    companion object {
        /**
         * Must match the request code checked in `onActivityResult`. `COUNTRY_CODE_EXTRA` must
         * match the extra key that `CountryPickerActivity` sets.
         */
        var COUNTRY_REQUEST_CODE = 1002
        var COUNTRY_CODE_EXTRA = "ADDRESS_BOOK_COUNTRY_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before both `super.onCreate` and `setContentView`, so the layout is inflated after
        // the theme call.
        setAppTheme()
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.fragment_general_settings)
        val user: User? = (gartaBexAPI.userService as UserServiceImpl).currentUser
        //Get keys and theme names
        val themeKeys: Array<String> = this.resources.getStringArray(R.array.theme_keys)
        val themeNames: Array<String> = this.resources.getStringArray(R.array.theme_labels)
        // `theme_keys` and `theme_labels` are paired by index, so the key at index 2 gets the
        // label at index 2. If `theme_labels` is shorter than `theme_keys`, this loop throws.
        for (i in themeKeys.indices) {
            themeLabels.put(themeKeys[i], themeNames[i])
        }

        // setup list item views
        this.countryCodeTextView = this.findViewById<View>(R.id.address_book_country_value) as TextView
        this.findViewById<View>(R.id.address_book_country).setOnClickListener(this)

        // populate list item stats views
        val storage = gartaBexAPI.freshInstallFlags
        val currentCountryCode = storage.countryCode
        val currentCountryName    = IronSource.getCountryName(this.resources.getStringArray(R.array.country_codes), this.resources.getStringArray(R.array.country_names), currentCountryCode)
        val currentIntCallingCode = IronSource.getCountryCallingCode(currentCountryCode)

        // setup the allow frequent contact layout
        this.countryCodeTextView.setText(this.getString(R.string.address_book_country_value, currentCountryName, currentIntCallingCode.toString()))
        frequentContactsSwitch = this.findViewById<View>(R.id.settings_allow_frequent_contact) as SwitchCompat
        // When the key has never been written, the default `true` shows the switch on.
        frequentContactsSwitch.isChecked = storage.preferences.getBoolean("com.gartabex.android.FREQUENT_CONTACTED", true)
        // The listener is attached after the stored value is applied, so restoring the state
        // neither writes it back nor sends an analytics event.
        frequentContactsSwitch.setOnCheckedChangeListener(this)
        this.findViewById<View>(R.id.settings_allow_frequent_contacts_linearLayout).setOnClickListener(this)

        rewardedChatPromptSwitch = this.findViewById<View>(R.id.settings_allow_rewarded_chat_prompt) as SwitchCompat
        rewardedChatPromptSwitch.isChecked = storage.preferences.getBoolean("com.gartabex.android.KEY_IN_CHAT_REWARDED_PROMPT", true)
        rewardedChatPromptSwitch.setOnCheckedChangeListener(this)
        findViewById<View>(R.id.settings_chat_rewarded_prompt_layout).setOnClickListener(this)

        //setup the dark theme layout
        selectedThemeTextView = this.findViewById<View>(R.id.theme_selected_value) as TextView
        val featureFlags: FeatureFlags = gartaBexAPI.firebaseConfigService as FeatureFlags
        // The theme row is shown and clickable only when the `themes_enabled` flag is on and a
        // current user exists. Otherwise it is set to `GONE`.
        if (featureFlags.getBooleanValue("themes_enabled") && user != null) {
            val themeLayout = this.findViewById<View>(R.id.settings_enable_dark_theme_linearlayout)
            themeLayout.visibility = View.VISIBLE
            themeLayout.setOnClickListener(this)

            //Update theme text value
            val currentThemeKey = storage.selectedTheme
            val currentThemeLabel: String? = themeLabels[currentThemeKey]
            selectedThemeTextView.setText(getString(R.string.selected_theme_value, currentThemeLabel))
        } else {
            val themeLayout = this.findViewById<View>(R.id.settings_enable_dark_theme_linearlayout)
            themeLayout.visibility = View.GONE
        }

        //setup change password option
        this.findViewById<View>(R.id.settings_change_password).setOnClickListener(this)

        //setup consent edit
        if (!featureFlags.isConsentEditEnabled) {
            // Only visibility depends on the flag. The click listener below is attached either
            // way.
            this.findViewById<View>(R.id.settings_consent_edit).visibility = View.GONE
        }
        this.findViewById<View>(R.id.settings_consent_edit).setOnClickListener(ConsentEditClickListener(this))

        //setup custom actionbar
        this.setupActionBar(true, true)
        val mActionBar: ActionBar? = this.supportActionBar
        // Places the custom title view at the right edge of the action bar, centred vertically, at
        // its natural size.
        val mParams = ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        // Inflated with a `null` parent because the view is attached through `setCustomView`
        // below, not to a view group here.
        val mCustomView = this.layoutInflater.inflate(R.layout.actionbar_custom, null)
        // customize title bar
        if (mCustomView != null) {
            val mTitleTextView = mCustomView.findViewById<View>(R.id.actionbar_title) as TextView
            DebugLog.setActionBarTitle(this, R.string.general_settings, mTitleTextView)
        }
        // An action bar must exist after setupActionBar, or this throws NullPointerException.
        mActionBar!!.setCustomView(mCustomView, mParams)
        mActionBar.setDisplayShowCustomEnabled(true)
        // Zero elevation removes the action bar's shadow below the custom title.
        mActionBar.setElevation(0F)

        // The back control lives inside the inflated custom view, so it can only be wired after
        // inflation.
        mCustomView.findViewById<View>(R.id.action_bar_extended_back).setOnClickListener(ActionBarBackClickListener(this))
    }
}
