/*
 * Builds two pop-up pickers over a list of EType entries: a single-choice radio list and a
 * multi-choice check list in which the first box checks all. Each picker marks the chosen entries
 * through setSelect, can write the chosen key or keys into a caller's button or text view, and
 * reports through a callback before dismissing. Rows are found again by id: radio rows as 101315
 * plus index, check rows as 102515 plus index. The dialog, its window, the last radio key and the
 * check boxes are held in static fields, so each new picker replaces those of the one before.
 */
package com.dravevel.android.emergentpro.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dravevel.emergent.R;

import java.util.ArrayList;

import z.com.basic.BitmapHelper;
import z.com.systemutils.HelpUtils;

public class ShowDialog {
    /**
     * Holds the dialog most recently opened by either picker; the cancel and confirm handlers
     * dismiss whatever is stored here when they run.
     */
    static AlertDialog dialog = null;
    private static Window window;
    /**
     * Key of the last radio entry confirmed, passed to DialogInterfaceThree as groupName; it keeps
     * its value from one dialog to the next.
     */
    private static String name = "";

    public static void showRadioDialog(final Activity context, String title, final Button textView, final ArrayList<EType> types, final DialogInterfaceThree iterface) {
        // The dialog is shown before its content is set, so the custom layout replaces the default
        // AlertDialog layout instead of being overwritten by it.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_radiogroup);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_rg_title);
        tvTitle.setText(title);
        final ScrollView sv = (ScrollView) window.findViewById(R.id.sv_in_dialog);
        final RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg_dialog_rg);
        // Height of one radio row, or 0 when types is null; it is used only to scroll to the
        // preselected row.
        int childHeight = addRadioButton(context, rg, types);

        // Posted so it runs after the scroll view has laid out its rows, and types must not be
        // null here. The scroll leaves one row above the selected entry: with the selection at
        // index 3 and rows 48 px high, it scrolls to 96. A selection at index 0, or no selection,
        // leaves the view at the top.
        sv.post(new Runnable() {
            @Override
            public void run() {
                int t = 0;
                for (int i = 0; i < types.size(); i++) {
                    EType type = types.get(i);
                    if (type.isSelect()) {
                        t = i;
                        break;
                    }
                }
                if (t > 0) {
                    sv.scrollTo(0, childHeight * (t - 1));
                }
            }
        });

        ImageButton ib = (ImageButton) window.findViewById(R.id.ib_dialog_rg_cancel);
        Button ok = (Button) window.findViewById(R.id.btn_dialog_rb_ok);
        // Cancel only dismisses; the flags in types are left as they were and no callback runs.
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Radio button ids are 101315 plus the list index, so subtracting that base gives
                // the index. With nothing checked getCheckedRadioButtonId returns -1: there is no
                // choice to confirm yet.
                if (rg.getCheckedRadioButtonId() == -1) {
                    return;
                }
                // Example: a checked id of 101317 maps back to types index 2.
                EType type = types.get(rg.getCheckedRadioButtonId() - 101315);
                int size = types.size();
                // Leaves exactly one entry marked: the checked one is set and every other one is
                // cleared.
                for (int i = 0; i < size; i++) {
                    if (i == rg.getCheckedRadioButtonId() - 101315) {
                        if (textView != null) {
                            textView.setText(type.getKey());
                        }
                        name = type.getKey();
                        types.get(i).setSelect(true);
                    } else {
                        types.get(i).setSelect(false);
                    }
                }
                // typeId is the entry's value turned into a string, and groupName is its key.
                iterface.returnData(types, "" + type.getValue(), name);
                dialog.dismiss();
            }
        });
        // Runs once as the dialog opens, reporting the currently checked entry so the caller and
        // textView match the initial selection; with no EType arriving with isSelect set nothing
        // is checked and nothing is reported.
        if (rg.getCheckedRadioButtonId() == -1) {
            return;
        }
        // The entry reported is always the checked radio button; the loop decides only how often
        // it is reported, once for each entry whose flag is set.
        EType type = types.get(rg.getCheckedRadioButtonId() - 101315);
        int size = types.size();
        for (int i = 0; i < size; i++) {
            if (types.get(i).isSelect()) {
                if (textView != null) {
                    textView.setText(type.getKey());
                }
                iterface.returnData(types, "" + type.getValue(), type.getKey());
            }
        }
    }


    /**
     * Callback for showRadioDialog: the list with its updated flags, the chosen value as a string
     * and the chosen key.
     */
    public interface DialogInterfaceThree {
        void returnData(ArrayList<EType> types, String typeId, String groupName);
    }

    /**
     * Callback with no data, for a plain confirm action.
     */
    public interface DialogInterfaceOne {
        void clickSure();
    }

    /**
     * Callback for showCheckDialog: the list with its updated flags and the id string that
     * InitList.getTypeId builds from it.
     */
    public interface DialogInterface {
        void returnData(ArrayList<EType> types, String typeId);
    }

    /**
     * Boxes made by the latest addCheckBox call, in list order; index 0 is the select-all box that
     * the listeners drive.
     */
    static ArrayList<ValueCheckBox> checkBoxs = null;

    /**
     * 展示checkBox
     *
     * @param context   context
     * @param title     标题
     * @param textView  回填按钮
     * @param types     数据
     * @param interfac  接口
     */
    @SuppressWarnings("deprecation")
    public static void showCheckDialog(final Activity context, String title, final TextView textView, final ArrayList<EType> types, final DialogInterface interfac) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_check);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_cb_title);
        tvTitle.setText(title);

        final LinearLayout ll = (LinearLayout) window.findViewById(R.id.ll_dialog_cbs);
        addCheckBox(context, ll, types);
        ImageButton ib = (ImageButton) window.findViewById(R.id.ib_dialog_cb_cancel);
        Button btnSure = (Button) window.findViewById(R.id.tv_dialog_cb_ok);
        btnSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String selectStr = "";
                int size = types.size();
                for (int i = 0; i < size; i++) {
                    // Each box is found again by its id, so types must still have the same size as
                    // when the boxes were built.
                    ValueCheckBox cb = (ValueCheckBox) window.findViewById(102515 + i);
                    if (cb.isChecked()) {
                        // Keys are joined with a trailing comma, for example "A,B,"; that last
                        // comma is cut below.
                        selectStr += types.get(i).getKey() + ",";
                        types.get(i).setSelect(true);
                    } else {
                        types.get(i).setSelect(false);
                    }
                }
                // Spaces and newlines are removed and the last comma is dropped, so "A,B," becomes
                // "A,B"; with nothing checked, the label falls back to the 请选择 prompt.
                if (HelpUtils.isnotNull(selectStr)) {
                    selectStr = selectStr.replace(" ", "").replace("\n", "");
                    selectStr = selectStr.substring(0, selectStr.length() - 1);
                } else {
                    selectStr = "请选择";
                }
                // Read after the loop so the id reflects the flags just written.
                String typeId = InitList.getTypeId(types);
                interfac.returnData(types, typeId);
                // A null textView only skips the label; the callback above has already run.
                if (textView != null) {
                    textView.setText(selectStr);
                }

                dialog.dismiss();
            }
        });
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 添加 CheckBox
     *
     * @param context context
     * @param ll      LinearLayout
     * @param types   数据
     */
    @SuppressWarnings("deprecation")
    private static void addCheckBox(final Context context, final LinearLayout ll, final ArrayList<EType> types) {
        // With a null list nothing is built, and checkBoxs keeps the boxes from the previous call.
        if (types != null) {
            checkBoxs = new ArrayList<>();
            for (int i = 0, size = types.size(); i < size; i++) {
                EType type = types.get(i);
                ValueCheckBox cb = new ValueCheckBox(context);
                // The box with id 102515, the first one, works as select-all: checking it checks
                // every box. Unchecking any other box unchecks the first, while unchecking the
                // first changes no other box. The boxes changed here fire this listener again, but
                // those calls change nothing more, so they cannot loop.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int boxsize = checkBoxs.size();
                        if (buttonView.getId() == 102515) {
                            if (isChecked) {
                                for (int i = 0; i < boxsize; i++) {
                                    checkBoxs.get(i).setChecked(true);
                                }
                            }
                        } else {
                            if (buttonView.getId() != 102515 && boxsize >= 1) {
                                if (!isChecked)
                                    checkBoxs.get(0).setChecked(false);
                            }
                        }
                    }
                });
                // The padding newlines make each row taller than a single line of text.
                cb.setText("\n    " + type.getKey() + "\n");
                cb.setValue(type.getValue());
                // setChecked runs before setId, so a preselected box fires the listener with no id
                // yet and a true value; that does nothing, and building the boxes sets off no
                // select-all cascade.
                cb.setChecked(type.isSelect());
                cb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // A transparent button drawable hides the standard check mark.
                cb.setButtonDrawable(android.R.color.transparent);
                BitmapHelper.setViewDrawable(context, R.drawable.checked_select, cb, 0x65);
                cb.setBackgroundResource(R.drawable.stroke_rect_no_top);
                cb.setTextColor(context.getResources().getColor(R.color.z_black));
                // Id 102515 plus the index: the key that showCheckDialog and the listener use to
                // find a box.
                cb.setId(102515 + i);
                checkBoxs.add(cb);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and natural
                // height.
                LinearLayout.LayoutParams params_rb = new LinearLayout.LayoutParams(-1, -2);
                ll.addView(cb, params_rb);
            }
        }
    }

    /**
     * add radio button
     *
     * @param context activity
     * @param rg      rg
     * @param list    list
     * @return measured height of one radio button
     */
    private static int addRadioButton(Activity context, RadioGroup rg, ArrayList<EType> list) {
        // Stays 0 when list is null, which also turns off the scroll in showRadioDialog.
        int height = 0;
        if (list != null) {
            int size = list.size();
            LayoutInflater inflater = LayoutInflater.from(context);
            // One params object is shared by every row: full width, natural height.
            RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(-1, -2);
            // A spare button is inflated only to be measured. UNSPECIFIED specs give its natural
            // height, and it is never added to the group.
            RadioButton rb = (RadioButton) inflater.inflate(R.layout.item_add_radiogroup, null);
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            rb.measure(w, h);
            height = rb.getMeasuredHeight();
            for (int i = 0; i < size; i++) {
                EType type = list.get(i);
                RadioButton rb1 = (RadioButton) inflater.inflate(R.layout.item_add_radiogroup, null);
                rb1.setText(type.getKey());
                // A RadioGroup keeps only one button checked, so if several entries arrive
                // selected, only one of them stays checked.
                rb1.setChecked(type.isSelect());
                // Id 101315 plus the index: the base that showRadioDialog subtracts to get back to
                // the list entry.
                rb1.setId(101315 + i);
                rg.addView(rb1, params_rb);
            }
        }
        return height;
    }

}
