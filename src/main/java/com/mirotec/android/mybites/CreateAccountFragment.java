/*
 * Collects sign-up details (email, optional referral, password, confirmation) in a four-row list
 * of editable cells and checks them before an account is created. Each cell's text watcher sends
 * edits through cellTextChanged into mUser and the mCellValueTexts cache, which the adapter reads
 * whenever it binds a row. canCreateAccount runs its checks in a fixed order and stops at the
 * first failure, leaving that check's messages in mErrorTitle and mErrorMessage for getErrorTitle
 * and getErrorMessage. updateUserInfo saves the user to DataStore on every call but calls
 * ParseClient.signUpUser at most once per fragment instance.
 */
package com.mirotec.android.mybites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateAccountFragment extends Fragment {

    /**
     * The titles, placeholders and values arrays are parallel and indexed by row position; the row
     * count comes from mCellTitles.length, so all three must keep the same length.
     */
    private String[] mCellTitles = new String[] {"What is your email address", "Enter referral code, if you have one", "Choose a password", "Confirm password"};
    private String[] mCellPlaceholderTexts = new String[] {"enter email","enter referral (optional)","enter password","confirm password"};
    /**
     * Starts as empty strings, and updateCellValueTexts only overwrites an entry with a non-null
     * value, so bind never receives null from here.
     */
    private String[] mCellValueTexts = new String[] {"","","",""};

    private RecyclerView mRecyclerView;

    private String mErrorTitle;
    private String mErrorMessage;

    private User mUser;
    private String mConfirmedPassword;

    /**
     * Guards the sign-up call in updateUserInfo so that repeated saves only update DataStore.
     */
    private boolean isUserSignedUp = false;

    public static CreateAccountFragment newInstance() {
        return new CreateAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_create_account,
                container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        configureRecyclerView();

        // mUser must exist before updateCellValueTexts runs, because that method reads mUser's
        // fields.
        initializeUser();
        updateCellValueTexts();

        // Rebinds the rows so that values loaded from a stored user appear in the cells.
        mRecyclerView.getAdapter().notifyDataSetChanged();

        return view;
    }

    private void initializeUser() {
        mUser = DataStore.getUser();
        if (mUser == null) {
            mUser = new User();
        }
    }

    public boolean canCreateAccount(){
        // The order matters: areAllFieldsCompleted runs first and ensures email, password and
        // confirmation are non-null before the later checks use them. Because && stops at the
        // first false result, the error fields describe that failed check; if every check passes,
        // they still hold the password-length text.
        return (areAllFieldsCompleted() && isEmailValid() && doPasswordsMatch() && isPasswordLongEnough());
    }

    public void updateUserInfo() {
        DataStore.updateUser(mUser);
        if (!isUserSignedUp) {
            ParseClient.signUpUser(mUser);
            isUserSignedUp = true;
        }
    }

    private boolean areAllFieldsCompleted() {
        mErrorTitle = "Please complete all information";
        mErrorMessage = "One or more of the fields is empty. Please complete and try again.";
        return (mUser.email != null && !mUser.email.isEmpty()
                && mUser.password != null && !mUser.password.isEmpty()
                && mConfirmedPassword != null && !mConfirmedPassword.isEmpty());
    }

    private boolean isEmailValid() {
        mErrorTitle = "Invalid Email";
        mErrorMessage = "Please enter a valid email address.";

        Pattern VALID_EMAIL_ADDRESS_REGEX =
                Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(mUser.email);
        return matcher.find();
    }

    private boolean doPasswordsMatch() {
        mErrorTitle = "Passwords do not match";
        mErrorMessage = "Please confirm that your passwords match and try again.";
        // mConfirmedPassword cannot be null here because areAllFieldsCompleted was checked first.
        return mConfirmedPassword.equals(mUser.password);
    }

    private boolean isPasswordLongEnough() {
        mErrorTitle = "Password isn't long enough";
        mErrorMessage = "Please create a password at least six characters long.";
        // For example "abc12" has length 5 and fails, while "abc123" passes.
        return (mUser.password.length() >= 6);
    }

    /**
     * A null field leaves the cached entry unchanged. Text typed into a cell is never null, so
     * clearing a cell stores "".
     */
    private void updateCellValueTexts() {
        if (mUser.email != null) {
            mCellValueTexts[0] = mUser.email;
        }
        if (mUser.referral != null) {
            mCellValueTexts[1] = mUser.referral;
        }
        if (mUser.password != null) {
            mCellValueTexts[2] = mUser.password;
        }
        if (mConfirmedPassword != null) {
            mCellValueTexts[3] = mConfirmedPassword;
        }
    }

    public String getErrorTitle() {
        return mErrorTitle;
    }

    public String getErrorMessage (){
        return mErrorMessage;
    }

    //RECYCLER VIEW METHODS//

    private void configureRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        CreateAccountAdapter adapter = new CreateAccountAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private class CreateAccountCell extends RecyclerView.ViewHolder {
        private TextView mTitleTextView;
        private EditText mEditText;

        public CreateAccountCell(LayoutInflater inflater, ViewGroup parent){
            super(inflater.inflate(R.layout.cell_create_account, parent, false));

            mTitleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
            mEditText = (EditText) itemView.findViewById(R.id.edit_text);
            addTextChangedListener();
        }

        private void addTextChangedListener() {
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    //set the properties for object
                    cellTextChanged(getPosition(), mEditText.getText().toString());
                }
            });
        }

        public void bind(String title, String valueText, String placeholderText, int inputType) {
            mEditText.setText(valueText);
            if (valueText == null || valueText.isEmpty()) {
                mEditText.setHint(placeholderText);
            }
            mTitleTextView.setText(title);
            mEditText.setInputType(inputType);
        }
    }

    private class CreateAccountAdapter extends RecyclerView.Adapter<CreateAccountCell> {

        @Override
        public CreateAccountCell onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            CreateAccountCell accountCell = new CreateAccountCell(layoutInflater, parent);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) accountCell.itemView.getLayoutParams();
            // Height of one cell times the number of rows. For example a 200 px cell gives 800 px;
            // in a 600 px parent each cell shrinks to 600 / 4 = 150 px. MATCH_PARENT and
            // WRAP_CONTENT are negative, so those heights never trigger the shrink.
            int totalHeight = layoutParams.height * mCellTitles.length;

            if (totalHeight > parent.getHeight()) {
                // Use all available space
                layoutParams.height = (parent.getHeight() / mCellTitles.length);
                accountCell.itemView.setLayoutParams(layoutParams);
            }

            return accountCell;
        }

        @Override
        public void onBindViewHolder(CreateAccountCell holder, int position) {

            // Indexed by position. Row 1 (referral) is plain text.
            int[] inputTypes = {InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                    InputType.TYPE_TEXT_VARIATION_NORMAL,
                    InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    InputType.TYPE_TEXT_VARIATION_PASSWORD};

            // Combines the text class, the no-suggestions flag and the variation for this row, so
            // the email row gets an email keyboard and the last two rows hide their input.
            int inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | inputTypes[position];

            holder.bind(mCellTitles[position], mCellValueTexts[position], mCellPlaceholderTexts[position], inputType);
        }

        @Override
        public int getItemCount() {
            return mCellTitles.length;
        }

    }

    /**
     * Positions outside 0 to 3 change nothing except the refresh of the cache below.
     */
    private void cellTextChanged(int cellPosition, String text) {
        switch (cellPosition) {
            case 0:
                mUser.email = text;
                break;
            case 1:
                mUser.referral = text;
                break;
            case 2:
                mUser.password = text;
                break;
            case 3:
                mConfirmedPassword = text;
                break;
        }
        // Keeps the cache in step with mUser, so a row that is rebound later shows what the user
        // typed.
        updateCellValueTexts();
    }

}
