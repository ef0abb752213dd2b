package ak.im.uitls;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import app.im.StringRes;

/**
 * The account password's rules, and the eye switch that shows or hides a password input.
 */
public class PasswordHelper {

    public static final PasswordHelper switchHelper = new PasswordHelper();

    public static final int MIN_LENGTH = 6;
    public static final int MAX_LENGTH = 20;

    /**
     * Checks a new account password: 6 to 20 characters, letters and digits both present, no
     * white space. Returns the string resource of the first rule broken, 0 when it passes.
     */
    public int checkAKPwd(String pwd) {
        if (pwd == null || pwd.isEmpty()) {
            return StringRes.password_should_not_be_null;
        }
        if (pwd.length() < MIN_LENGTH || pwd.length() > MAX_LENGTH) {
            return StringRes.password_length_error;
        }
        boolean letter = false;
        boolean digit = false;
        for (char c : pwd.toCharArray()) {
            if (Character.isWhitespace(c)) {
                return StringRes.password_has_space;
            }
            letter |= Character.isLetter(c);
            digit |= Character.isDigit(c);
        }
        return letter && digit ? 0 : StringRes.password_need_letter_and_digit;
    }

    /** A tap on switchView shows the password in input as text, the next tap hides it again. */
    public void addClickListenerForPasswordSwitch(EditText input, View switchView) {
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        switchView.setSelected(false);
        switchView.setOnClickListener(v -> {
            boolean show = !v.isSelected();
            v.setSelected(show);
            input.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            input.setSelection(input.length());
        });
    }
}
