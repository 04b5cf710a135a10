/*
 * Runs phone-number login on a keypad-driven screen. The user enters a 10-digit number with the
 * on-screen keypad or hardware digit keys, and the view model looks up the subscribers tied to
 * that number. With one account the fragment requests an OTP at once; otherwise it first shows a
 * reseller list and/or a username list. After an OTP reply it swaps the number field for the OTP
 * field, starts a countdown from the server's expiry time, and the submit button then builds a
 * PhoneLoginModel and passes it to the parent through dispatchState. The chosen account's ids and
 * username are kept in fields shared by the pickers, requestOtp and the login submit, and otpMode
 * tells handleKeyEvent which field to type into.
 */
package np.com.geniussystems.android.stb.lib.login.ui.phonenumber

import android.app.ProgressDialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.prefs.PrefsHelper
import res.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import keypad.KeypadAdapter
import login.ui.LoginFragment
import login.ui.LoginState
import np.com.geniussystems.android.stb.lib.login.utils.CenterLayoutManager
import np.com.geniussystems.library.client_sdk_android.model.login.PhoneLoginModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpRequestModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.PhoneOtpResponseModel
import np.com.geniussystems.library.client_sdk_android.model.telecomelogin.mobilenumberinput.SubscriberInfoFromPhone
import np.com.geniussystems.library.client_sdk_android.utils.APIError
import np.com.geniussystems.library.client_sdk_android.utils.ApiResponse
import ui.binding.ContentListBinding

/**
 * Every result that leaves this screen goes through the inherited dispatchState: AUTHENTICATION
 * with the login request, or ERROR for a 400 lookup reply. All other outcomes stay on this screen
 * as view changes or toasts.
 */
class LoginWithPhoneFragment : LoginFragment() {
    companion object {
        /**
         * Builds the fragment with no arguments bundle, so all state starts at the field defaults
         * below.
         */
        fun newInstance() = LoginWithPhoneFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, which is why every access goes through ?.;
     * keypad clicks or timer ticks that arrive after the view is destroyed change nothing.
     */
    private var binding: ContentListBinding? = null

    /**
     * Replaced each time a lookup or OTP request starts, so only the most recent dialog can be
     * dismissed later; the observers dismiss it on every reply.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Scoped to this fragment by viewModels(); its two LiveData are observed with
     * viewLifecycleOwner in onViewCreated, so replies are delivered only while the view exists.
     */
    private val viewModel: LoginWithPhoneViewModel by viewModels()


    /**
     * This decides which field handleKeyEvent writes to: filterInput when true, etMobileNo when
     * false. It is set true once an OTP has been requested and reset to false on lookup failures
     * and on OTP failures while the OTP field is not showing.
     */
    private var otpMode: Boolean = false
    /**
     * Reseller id of the chosen account, filled when a subscriber is picked or when the lookup
     * finds a single account; 0 means none was picked or the id came back null. requestOtp and the
     * login submit read it.
     */
    private var resellerId: Int = 0
    /**
     * Subscriber id of the chosen account, filled alongside resellerId; 0 stands for a null id in
     * the lookup reply.
     */
    private var subscriberId: Int = 0
    /**
     * Login name of the chosen account, sent as PhoneLoginModel.login; an empty string stands for
     * a null username.
     */
    private var username: String = ""
    /**
     * Serial of the chosen account, filled at the same points as the ids; an empty string stands
     * for a null serial.
     */
    private var serial: String = ""
    /**
     * Copy of the etMobileNo text taken when an account is chosen; the requests themselves read
     * etMobileNo directly.
     */
    private var mobileNumber: String = ""

    /**
     * Created in onViewCreated and played on every on-screen key press; lateinit, so onDestroyView
     * checks isInitialized before releasing it.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private var keypadAdapter: KeypadAdapter? = null
    /**
     * The order is the layout order of the keypad. The last entry must stay the backspace key,
     * because setKeyPad compares each press against keyList.last() to decide between deleting and
     * appending.
     */
    private val keypadKeys = listOf(
        "1", "2", "3",
        "4", "5", "6",
        "7", "8", "9",
        "0", "<-"
    )
    /**
     * Holds at most one running countdown: startOtpTimer cancels the previous one before creating
     * another, and onDestroyView cancels it so onTick stops touching the view.
     */
    private var otpTimer: CountDownTimer? = null
    /**
     * 2 * 60 * 1000L = 120000 ms, that is two minutes.
     */
    private val otpTimeoutMillis = 2 * 60 * 1000L
    /**
     * Inflates ContentListBinding, a single layout that holds every stage of this flow: number
     * entry, reseller list, username list and OTP entry, switched by visibility.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = ContentListBinding.inflate(
            layoutInflater,
            container,
            false
        )

        return binding?.root
    }

    /**
     * Tears down in this order: stop the timer so its callbacks stop, dismiss any open dialog so
     * it does not outlive the view, free the player, and only then drop the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        otpTimer?.cancel()
        progressDialog?.dismiss()
        // onViewCreated may not have run, for example if view creation failed, so the player is
        // released only when it was assigned.
        if (::mediaPlayer.isInitialized) {
            mediaPlayer.release()
        }
        binding = null
    }

    /**
     * Wires the keypad, the submit button and the two LiveData observers, then moves focus to the
     * keypad. The observers must be registered here because the replies to the submit button's
     * requests arrive only through them.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // --------------------
        // KEYPAD
        // --------------------
        mediaPlayer = MediaPlayer.create(
            requireActivity(),
            R.raw.keypad_click
        )

        // The adapter is kept in keypadAdapter; the key presses themselves are handled inside
        // setKeyPad's callback.
        keypadAdapter = setKeyPad(
            binding?.listView,
            keypadKeys
        )

        // The action is chosen from the button's visible text, lowercased. requestOtp sets
        // "Continue" and the timer and OTP error path set "Resend OTP", giving "continue" and
        // "resend otp"; any other text makes a press do nothing.
        binding?.submitButton?.setOnClickListener {
            val buttonAction = binding
                ?.submitButton
                ?.text
                .toString()
                .lowercase()

            when (buttonAction) {

                "continue" -> {

                    // The visibility of etMobileNo marks the stage: while it is visible a press
                    // starts the number lookup, and once an OTP reply has hidden it a press
                    // submits the login.
                    if (
                        binding?.etMobileNo?.visibility == VISIBLE
                    ) {

                        when {

                            binding?.etMobileNo?.text.isNullOrEmpty() -> {

                                Toast.makeText(
                                    activity,
                                    "Please enter your mobile " +
                                            "number.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            // Counts characters, not digits, so "98765" shows this toast while any
                            // 10-character entry goes on to the lookup.
                            binding?.etMobileNo?.text?.length != 10 -> {

                                Toast.makeText(
                                    activity,
                                    "The mobile number " +
                                            "must be 10 digits.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            else -> {

                                // The dialog stays up until subscriberLiveData replies; when that
                                // reply leads to a direct OTP request, the OTP observer dismisses
                                // it instead.
                                progressDialog =
                                    PrefsHelper
                                        .showProgressDialog(
                                            activity
                                        )

                                // Starts the lookup; its reply arrives in the subscriberLiveData
                                // observer below, which decides between a direct OTP request and
                                // the pickers.
                                viewModel
                                    .getSubscriberDetailFromPhone(
                                        binding?.etMobileNo?.text
                                            .toString()
                                    )
                            }
                        }
                    } else {

                        when {

                            binding?.filterInput?.text.isNullOrEmpty() -> {

                                Toast.makeText(
                                    activity,
                                    "Please enter your OTP Code",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            // For example, a five-character code shows this toast, and only
                            // exactly 6 characters go on to the login.
                            binding?.filterInput?.text?.length != 6 -> {

                                Toast.makeText(
                                    activity,
                                    "Otp must be 6 digits.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            else -> {

                                // Built from the fields stored when the account was chosen. The
                                // phone is read from etMobileNo, which is hidden at this stage but
                                // still holds the number typed earlier.
                                val request =
                                    PhoneLoginModel(
                                        login = username,
                                        phone = binding?.etMobileNo
                                            ?.text
                                            .toString(),
                                        otp = binding?.filterInput
                                            ?.text
                                            .toString(),
                                        reseller = resellerId,
                                        subscriber = subscriberId
                                    )

                                // Hands the request to the parent LoginFragment; the outcome of
                                // the login is not observed here.
                                dispatchState(
                                    LoginState.AUTHENTICATION(
                                        request
                                    )
                                )

                                // Keeps hardware digits going to the OTP field and the OTP views
                                // showing, then clears the code so a retry starts from an empty
                                // field.
                                otpMode = true

                                binding?.filterInput?.visibility =
                                    VISIBLE

                                binding?.infoText?.visibility =
                                    VISIBLE

                                binding?.statusText?.visibility =
                                    VISIBLE

                                binding?.etMobileNo?.visibility =
                                    GONE

                                binding?.headerText?.visibility =
                                    GONE

                                binding?.filterInput?.setText(
                                    ""
                                )
                            }
                        }
                    }
                }

                "resend otp" -> {

                    // Sends a new OTP request with the stored reseller and subscriber ids;
                    // requestOtp also sets the button back to "Continue".
                    requestOtp()
                }
            }
        }



        // Handles the reply to getSubscriberDetailFromPhone in three cases: success with status
        // 200 chooses an account path, an error with status 400 goes to the parent, and any other
        // failure shows a toast.
        viewModel.subscriberLiveData.observe(
            viewLifecycleOwner
        ) {

            val response = it

            // Only a success with status 200 is treated as a result. Every other reply falls to
            // the branches below, which cast error() to APIError.
            if (

                response.isSuccess()

                &&

                (response.data() as ApiResponse)
                    .statusCode() == 200

            ) {

                // The body is cast without a runtime element check, so a wrong element type would
                // only fail later, when a field of an entry is read.
                @Suppress("UNCHECKED_CAST")
                val listofSubscribers =
                    (response.data() as ApiResponse)
                        .body() as List<SubscriberInfoFromPhone>

                // This keeps the first subscriber for each reseller id. All entries with a null
                // reseller id collapse into one. Size 1 means every account sits under one
                // reseller. An empty body gives size 0 and is reported to the user, who stays on
                // the number entry screen.
                val resultData =
                    listofSubscribers
                        .distinctBy {

                            it.reseller?.id
                        }

                // --------------------------
                // SINGLE RESELLER
                // --------------------------

                if (resultData.isEmpty()) {

                    otpMode = false

                    progressDialog?.dismiss()

                    Toast.makeText(
                        activity,
                        "No account was found for this mobile number.",
                        Toast.LENGTH_LONG
                    ).show()

                } else if (resultData.size == 1) {

                    // Worked example: three entries, all under reseller 5, give a resultData size
                    // of 1 and a usernames size of 3, which leads to the username picker; a single
                    // entry leads to a direct OTP request.
                    val usernames =
                        listofSubscribers.filter {

                            it.reseller?.id ==
                                    resultData[0]
                                        .reseller?.id
                        }

                    // Exactly one account exists, so the picker is skipped. The dialog shown by
                    // the submit button stays up until the OTP observer dismisses it.
                    if (usernames.size == 1) {

                        // Stored now so that requestOtp and the later login submit use this
                        // account without another lookup.
                        serial =
                            resultData[0].serial ?: ""

                        resellerId =
                            resultData[0]
                                .reseller?.id ?: 0

                        subscriberId =
                            resultData[0].id ?: 0

                        username =
                            resultData[0].username ?: ""

                        mobileNumber =
                            binding?.etMobileNo?.text
                                .toString()

                        // The OTP request uses the same reseller and subscriber ids just stored;
                        // the reply is handled by the otpLiveData observer.
                        val otpRequest =
                            PhoneOtpRequestModel(

                                phone =
                                    binding?.etMobileNo?.text
                                        .toString(),

                                reseller =
                                    resultData[0]
                                        .reseller?.id ?: 0,

                                subscriber =
                                    resultData[0].id ?: 0
                            )

                        viewModel.getOtp(
                            otpRequest
                        )

                        // --------------------------
                        // MULTIPLE USERNAMES
                        // --------------------------

                    } else {

                        // Several usernames under one reseller: the dialog is dismissed and the
                        // entry views are hidden so that only the username list and its hint
                        // remain.
                        progressDialog?.dismiss()

                        binding?.apply {

                            filterInput.visibility =
                                GONE

                            infoText.visibility =
                                GONE

                            statusText.visibility =
                                GONE

                            etMobileNo.visibility =
                                GONE

                            headerText.visibility =
                                GONE

                            historyList.visibility =
                                VISIBLE

                            countText.visibility =
                                VISIBLE

                            listView.visibility =
                                GONE

                            submitButton.visibility =
                                GONE

                            historyList.visibility =
                                GONE

                            countText.visibility =
                                GONE

                            // The keypad and submit button are hidden, so the only way forward
                            // from here is picking an entry in resultList.
                            resultList.visibility =
                                VISIBLE

                            hintText.visibility =
                                VISIBLE

                            // Focus is moved to the list so D-pad navigation starts on the
                            // usernames instead of on a hidden view.
                            resultList.layoutManager =
                                CenterLayoutManager(activity)

                            resultList.requestFocus()

                            // Each pick repeats the single-account path for the chosen entry: show
                            // the dialog, store its fields, and request an OTP.
                            resultList.adapter =
                                UsernameAdapter(
                                    usernames
                                ) { selectedUsername ->

                                    progressDialog =
                                        PrefsHelper
                                            .showProgressDialog(
                                                activity
                                            )

                                    serial =
                                        selectedUsername.serial
                                            ?: ""

                                    resellerId =
                                        selectedUsername
                                            .reseller?.id ?: 0

                                    subscriberId =
                                        selectedUsername.id
                                            ?: 0

                                    username =
                                        selectedUsername
                                            .username ?: ""

                                    mobileNumber =
                                        binding?.etMobileNo
                                            ?.text.toString()

                                    val otpRequest =
                                        PhoneOtpRequestModel(

                                            phone =
                                                binding?.etMobileNo
                                                    ?.text
                                                    .toString(),

                                            reseller =
                                                selectedUsername
                                                    .reseller?.id
                                                    ?: 0,

                                            subscriber =
                                                selectedUsername.id
                                                    ?: 0
                                        )

                                    viewModel.getOtp(
                                        otpRequest
                                    )
                                }
                        }
                    }

                    // --------------------------
                    // MULTIPLE RESELLERS
                    // --------------------------

                } else {

                    // Accounts under more than one reseller: show historyList with one row per
                    // reseller, taken from the deduplicated resultData.
                    progressDialog?.dismiss()

                    binding?.apply {

                        filterInput.visibility =
                            GONE

                        infoText.visibility =
                            GONE

                        statusText.visibility =
                            GONE

                        etMobileNo.visibility =
                            GONE

                        headerText.visibility =
                            GONE

                        historyList.visibility =
                            VISIBLE

                        countText.visibility =
                            VISIBLE

                        listView.visibility =
                            GONE

                        submitButton.visibility =
                            GONE

                        historyList.layoutManager =
                            CenterLayoutManager(activity)

                        historyList.requestFocus()

                        // Picking a reseller either requests an OTP at once or opens a second list
                        // of that reseller's usernames.
                        historyList.adapter =
                            ResellerAdapter(
                                resultData
                            ) { selectedSubscriber ->

                                val resellerUsernames =
                                    listofSubscribers.filter {

                                        it.reseller?.id ==
                                                selectedSubscriber
                                                    .reseller?.id
                                    }

                                // A single account under the picked reseller: request its OTP
                                // directly, as in the single-account path.
                                if (
                                    resellerUsernames.size == 1
                                ) {

                                    progressDialog =
                                        PrefsHelper
                                            .showProgressDialog(
                                                activity
                                            )

                                    serial =
                                        selectedSubscriber.serial
                                            ?: ""

                                    resellerId =
                                        selectedSubscriber
                                            .reseller?.id ?: 0

                                    subscriberId =
                                        selectedSubscriber.id
                                            ?: 0

                                    username =
                                        selectedSubscriber.username
                                            ?: ""

                                    mobileNumber =
                                        binding?.etMobileNo
                                            ?.text.toString()

                                    val otpRequest =
                                        PhoneOtpRequestModel(

                                            phone =
                                                binding?.etMobileNo
                                                    ?.text
                                                    .toString(),

                                            reseller =
                                                selectedSubscriber
                                                    .reseller?.id
                                                    ?: 0,

                                            subscriber =
                                                selectedSubscriber.id
                                                    ?: 0
                                        )

                                    viewModel.getOtp(
                                        otpRequest
                                    )

                                } else {

                                    // Replaces the reseller list with the username list inside the
                                    // same layout; the keypad and submit button stay hidden.
                                    binding?.apply {

                                        historyList.visibility =
                                            GONE

                                        countText.visibility =
                                            GONE

                                        resultList.visibility =
                                            VISIBLE

                                        hintText.visibility =
                                            VISIBLE

                                        resultList.layoutManager =
                                            CenterLayoutManager(activity)

                                        resultList.requestFocus()

                                        // Same pick handling as the other username list, limited
                                        // to the accounts of the picked reseller.
                                        resultList.adapter =
                                            UsernameAdapter(
                                                resellerUsernames
                                            ) { selectedUsername ->

                                                progressDialog =
                                                    PrefsHelper
                                                        .showProgressDialog(
                                                            activity
                                                        )

                                                serial =
                                                    selectedUsername
                                                        .serial ?: ""

                                                resellerId =
                                                    selectedUsername
                                                        .reseller?.id ?: 0

                                                subscriberId =
                                                    selectedUsername.id
                                                        ?: 0

                                                username =
                                                    selectedUsername
                                                        .username ?: ""

                                                mobileNumber =
                                                    binding?.etMobileNo
                                                        ?.text.toString()

                                                val otpRequest =
                                                    PhoneOtpRequestModel(

                                                        phone =
                                                            binding?.etMobileNo
                                                                ?.text
                                                                .toString(),

                                                        reseller =
                                                            selectedUsername.reseller?.id
                                                                ?: 0,

                                                        subscriber =
                                                            selectedUsername.id
                                                                ?: 0
                                                    )

                                                viewModel.getOtp(
                                                    otpRequest
                                                )
                                            }
                                    }
                                }
                            }
                    }
                }

                // --------------------------
                // ERRORS
                // --------------------------

            } else if (
                (response.error() as APIError)
                    .statusCode() == 400
            ) {
                // A 400 reply is passed to the parent as LoginState.ERROR, with a fallback message
                // when none is given. Any other failure below only shows a toast and stays on the
                // current screen.
                otpMode = false
                // The lookup is over, so the dialog from the submit button is dismissed before
                // control passes to the parent.
                progressDialog?.dismiss()

                // The status code is always 400 here; the message falls back to "Something went
                // Wrong" when errorMessage() is null.
                dispatchState(
                    LoginState.ERROR(

                        errorCode =
                            (response.error()
                                    as APIError)
                                .statusCode(),

                        errorMessage =
                            (response.error()
                                    as APIError)
                                .errorMessage()

                                ?: "Something went Wrong"

                    )
                )


            } else {
                // The screen stays on number entry, so otpMode goes back to false and hardware
                // digits keep going to etMobileNo.
                otpMode = false

                progressDialog?.dismiss()

                // Shows the raw status code and message from the APIError so the user can retry
                // with the same or a different number.
                Toast.makeText(
                    activity,

                    "Error: " +

                            (response.error()
                                    as APIError)
                                .statusCode() +

                            " Message: " +

                            (response.error()
                                    as APIError)
                                .errorMessage(),

                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Handles replies to every getOtp call, whether from the single-account path, a picker or
        // requestOtp, and switches the layout to OTP entry on success.
        viewModel.otpLiveData.observe(
            viewLifecycleOwner
        ) {

            val response = it

            // Dismisses the dialog only when it is still showing; requestOtp opens none, so after
            // a resend there may be nothing to dismiss.
            if (
                progressDialog
                    ?.isShowing == true
            ) {
                progressDialog
                    ?.dismiss()
            }

            // Same success rule as the lookup: isSuccess and status 200; anything else is shown as
            // an error toast.
            if (
                response.isSuccess()
                &&
                (response.data() as ApiResponse)
                    .statusCode() == 200
            ) {

                // If the body cast or the timer start throws, the stack trace is printed and the
                // OTP views are still shown below, just without a countdown or status message.
                try {

                    val otpResponse =
                        (response.data()
                                as ApiResponse)
                            .body()

                                as PhoneOtpResponseModel

                    // timeToExpire is passed in seconds; startOtpTimer multiplies it by 1000 for
                    // CountDownTimer.
                    startOtpTimer(
                        otpResponse.timeToExpire
                    )

                    binding?.statusText
                        ?.text =
                        otpResponse.message

                } catch (e: Exception) {

                    e.printStackTrace()
                }

                // Clears any earlier code, shows the OTP entry views and hides the number field
                // and both lists. The keypad and submit button are shown again, since the pickers
                // had hidden them.
                binding?.filterInput
                    ?.setText("")

                binding?.filterInput
                    ?.visibility =
                    VISIBLE

                binding?.infoText
                    ?.visibility =
                    VISIBLE

                binding?.statusText
                    ?.visibility =
                    VISIBLE

                binding?.etMobileNo
                    ?.visibility =
                    GONE

                binding?.headerText
                    ?.visibility =
                    GONE

                binding?.historyList
                    ?.visibility =
                    GONE

                binding?.countText
                    ?.visibility =
                    GONE

                binding?.hintText
                    ?.visibility =
                    GONE

                binding?.resultList
                    ?.visibility =
                    GONE

                binding?.listView
                    ?.visibility =
                    VISIBLE

                binding?.submitButton
                    ?.visibility =
                    VISIBLE

                // From now on hardware digits go to filterInput, matching the keypad, which
                // follows the visibility of etMobileNo.
                otpMode = true
            } else {
                // After a failed OTP request, hardware digits go to etMobileNo again unless the
                // OTP field is showing, in which case resending stays available.
                otpMode = binding?.filterInput?.visibility == VISIBLE

                // With the OTP field showing, the button becomes "Resend OTP" so that the next
                // press calls requestOtp instead of submitting a code.
                if (otpMode) {
                    binding?.submitButton?.text =
                        "Resend OTP"
                }

                // Shown in both cases, whether the user is still on number entry or already on the
                // OTP field.
                Toast.makeText(
                    activity,

                    "Error: " +

                            (response.error()
                                    as APIError)
                                .statusCode() +

                            " Message: " +

                            (response.error()
                                    as APIError)
                                .errorMessage(),

                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // --------------------
        // FOCUS
        // --------------------

        binding?.listView?.requestFocus()
    }


    /**
     * Lays the keys out in centered, wrapping flex rows and attaches an adapter whose clicks play
     * the click sound and edit whichever field is visible. Returns the adapter for keypadAdapter.
     */
    private fun setKeyPad(
        recyclerView: RecyclerView?,
        keyList: List<String>
    ): KeypadAdapter {

        val keypadLayoutManager =
            FlexboxLayoutManager(context).apply {

                flexDirection =
                    FlexDirection.ROW

                flexWrap =
                    FlexWrap.WRAP

                justifyContent =
                    JustifyContent.CENTER
            }

        recyclerView?.layoutManager =
            keypadLayoutManager

        // The adapter's first callback argument is ignored; only the key text is used. The target
        // field is chosen by the visibility of etMobileNo, not by otpMode as in handleKeyEvent.
        val adapter =
            KeypadAdapter(keyList
            ) { _, data ->

                mediaPlayer.start()

                binding?.let {

                    // The number field while it is visible, otherwise the OTP field, even while
                    // the keypad is hidden behind a picker.
                    val targetEditText =

                        if (
                            it.etMobileNo.visibility
                            ==
                            View.VISIBLE
                        ) {

                            it.etMobileNo

                        } else {

                            it.filterInput
                        }

                    // The last key acts as backspace
                    if (
                        data ==
                        keyList.last()
                    ) {

                        // A backspace on an empty field changes nothing.
                        val currentText =
                            targetEditText.text
                                .toString()

                        if (
                            currentText.isNotEmpty()
                        ) {

                            targetEditText.setText(
                                currentText.dropLast(1)
                            )
                        }

                    } else {

                        // Appends the key text with no length limit; the 10- and 6-character
                        // checks run only when the submit button is pressed.
                        val currentText =
                            targetEditText.text
                                .toString()

                        targetEditText.setText(
                            currentText + data
                        )
                    }
                }
            }

        recyclerView?.apply {

            // setHasFixedSize applies because the key list never changes after creation.
            setHasFixedSize(true)

            layoutManager =
                keypadLayoutManager

            this.adapter =
                adapter
        }

        return adapter
    }


    /**
     * Sets the button back to "Continue" before sending, so the press after a successful resend is
     * treated as a login submit. It reuses the stored resellerId and subscriberId and reads the
     * phone from etMobileNo.
     */
    private fun requestOtp() {

        binding?.submitButton?.text =
            "Continue"

        val otpRequest =
            PhoneOtpRequestModel(

                phone =
                    binding?.etMobileNo?.text
                        .toString(),

                reseller =
                    resellerId,

                subscriber =
                    subscriberId
            )

        viewModel.getOtp(otpRequest)
    }
    /**
     * Shows the footer and restarts the countdown with a 1-second tick. The footer shows the
     * remaining wait until the timer ends, and then the prompt to resend.
     */
    private fun startOtpTimer(seconds: Int) {

        binding?.footerText?.visibility =

            View.VISIBLE

        // Cancelling first keeps two timers from writing the footer at the same time after a
        // resend.
        otpTimer?.cancel()

        otpTimer = object :
            CountDownTimer(
                seconds * 1000L,
                1000L
            ) {

            override fun onTick(
                millisUntilFinished: Long
            ) {

                // Whole seconds, truncated. For example, 125400 ms gives 125, shown as "2 min 5
                // secs"; 120000 ms gives "2 min"; and 45000 ms gives "45 secs".
                val total =
                    millisUntilFinished / 1000

                val text =

                    if (total >= 60) {

                        // Minutes and leftover seconds from the truncated total, such as 125 -> 2
                        // and 5.
                        val min = total / 60
                        val sec = total % 60

                        if (sec > 0) {

                            "OTP has been sent. " +
                                    "Please wait for $min min $sec secs " +
                                    "to request it again."

                        } else {

                            "OTP has been sent. " +
                                    "Please wait for $min min " +
                                    "to request it again."
                        }

                    } else {

                        "OTP has been sent. " +
                                "Please wait for $total secs " +
                                "to request it again."
                    }

                binding?.footerText?.text =
                    text
            }

            // When the wait ends, the footer offers a resend and the button text switches, so the
            // next press goes to the "resend otp" branch.
            override fun onFinish() {

                binding?.footerText?.text =
                    "Didn't receive OTP?"

                binding?.submitButton?.text =
                    "Resend OTP"
            }
        }.start()
    }


    /**
     * Entry point for hardware key events passed in by the hosting code. Keys 0 to 9 append their
     * display label and DEL removes the last character; every other key code, and a null event, is
     * ignored. The target is filterInput when otpMode is true, otherwise etMobileNo.
     */
    fun handleKeyEvent(
        keyEvent: KeyEvent?
    ) {

        if (keyEvent == null) return

        // KEYCODE_0 through KEYCODE_9 are consecutive constants, so a single range covers all ten
        // digit keys.
        when (keyEvent.keyCode) {

            in KeyEvent.KEYCODE_0..
                    KeyEvent.KEYCODE_9 -> {

                val editText =
                    if (otpMode) {

                        binding?.filterInput

                    } else {

                        binding?.etMobileNo
                    }

                // displayLabel is the printed character of the key, such as '7' for KEYCODE_7, and
                // is appended to the current text.
                val newValue =

                    editText?.text
                        .toString() +

                            keyEvent.displayLabel
                                .toString()

                editText?.setText(
                    newValue
                )
            }

            KeyEvent.KEYCODE_DEL -> {

                val editText =
                    if (otpMode) {

                        binding?.filterInput

                    } else {

                        binding?.etMobileNo
                    }

                // dropLast(1) on an empty string returns an empty string, so DEL on an empty field
                // leaves it unchanged.
                val newValue =

                    editText?.text
                        .toString()
                        .dropLast(1)

                editText?.setText(
                    newValue
                )
            }
        }
    }

}
