package app.im;

public final class IdRes2 {
    public static final int add_user_cfm_btn = R.id.add_user_cfm_btn;
    public static final int add_user_tips_txt = R.id.add_user_tips_txt;
    public static final int backnum = R.id.backnum;
    public static final int confirm = R.id.confirm;
    public static final int edittext1 = R.id.edittext1;
    public static final int edittext2 = R.id.edittext2;
    public static final int edittext3 = R.id.edittext3;
    public static final int edittext4 = R.id.edittext4;
    public static final int edittext5 = R.id.edittext5;
    public static final int edittext6 = R.id.edittext6;
    public static final int main_head = R.id.main_head;
    public static final int num0 = R.id.num0;
    public static final int num1 = R.id.num1;
    public static final int num2 = R.id.num2;
    public static final int num3 = R.id.num3;
    public static final int num4 = R.id.num4;
    public static final int num5 = R.id.num5;
    public static final int num6 = R.id.num6;
    public static final int num7 = R.id.num7;
    public static final int num8 = R.id.num8;
    public static final int num9 = R.id.num9;
    public static final int text2 = R.id.text2;
    public static final int tv_title_back = R.id.tv_title_back;
}
