/*
 * Lists work sheets one per row: template name as the title, numeric id, status text coloured by
 * status code, formatted create time, and two badges. The badges are the urge and supplement
 * images, shown only when the reminder or append-field flag is 1. Rows are recycled through
 * WorkSheetViewHolder, which applies theme colours once, when the row is inflated. Everything that
 * depends on the item is reset on each bind, so a recycled row keeps nothing from its previous
 * sheet.
 */
package ui.qiyu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.unicorn.R;

import app.message2.WorkSheetListMessage;
import app.util.LocaleUtils;
import app.util.MiscUtils;
import app.util.TimeUtils;

import ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public final class WorkSheetAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list is replaced by the constructor's list, which is held rather than copied; a
     * null list makes getCount throw.
     */
    private List<WorkSheetListMessage.WorkSheetItem> workSheets = new ArrayList<>();

    public WorkSheetAdapter(Context context, List<WorkSheetListMessage.WorkSheetItem> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.workSheets = list;
    }

    /**
     * Throws IndexOutOfBoundsException for a row outside the list.
     */
    private WorkSheetListMessage.WorkSheetItem getWorkSheetAt(int i) {
        return this.workSheets.get(i);
    }

    public final int getCount() {
        return this.workSheets.size();
    }

    public final Object getItem(int i) {
        return getWorkSheetAt(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.ysf_item_user_work_sheet, null);
            // The holder is created once per inflated row, so its theme work isn't repeated on
            // rebinding.
            view.setTag(new WorkSheetViewHolder(this.context, view));
        }
        WorkSheetListMessage.WorkSheetItem workSheetAt = getWorkSheetAt(i);
        WorkSheetViewHolder workSheetViewHolder = (WorkSheetViewHolder) view.getTag();
        workSheetViewHolder.titleView.setText(workSheetAt.getTemplateName());
        // The creator view shows the sheet's id, turned into text with String.valueOf.
        workSheetViewHolder.creatorView.setText(String.valueOf(workSheetAt.getId()));
        workSheetViewHolder.stateView.setText(workSheetAt.getStatusText());

        TextView textView = workSheetViewHolder.stateView;
        int status = workSheetAt.getStatus();
        // Statuses 10 and 5 share one colour, 25 and 20 each have their own, and any other value,
        // such as 15, falls back to ysf_black_333333. The colour is set on every bind, and the
        // holder never themes this view.
        if (status == 10 || status == 5) {
            textView.setTextColor(this.context.getResources().getColor(R.color.ysf_blue_337EFF));
        } else if (status == 25) {
            textView.setTextColor(this.context.getResources().getColor(R.color.ysf_rec_f24957));
        } else if (status == 20) {
            textView.setTextColor(this.context.getResources().getColor(R.color.ysf_green_61e19b));
        } else {
            textView.setTextColor(this.context.getResources().getColor(R.color.ysf_black_333333));
        }
        // The create time is formatted by TimeUtils with this context before display.
        workSheetViewHolder.timeView.setText(TimeUtils.formatTime(this.context, workSheetAt.getCreateTime()));
        // getLanguage gives zh for any Chinese locale whatever its region, so all of them get the
        // first image pair; every other language gets the _en images.
        if ("zh".equals(LocaleUtils.getSystemLocale(this.context).getLanguage())) {
            workSheetViewHolder.urgeView.setImageResource(R.drawable.ysf_ic_urge_back);
            workSheetViewHolder.supplementView.setImageResource(R.drawable.ysf_ic_supplement);
        } else {
            workSheetViewHolder.urgeView.setImageResource(R.drawable.ysf_ic_urge_back_en);
            workSheetViewHolder.supplementView.setImageResource(R.drawable.ysf_ic_supplement_en);
        }
        // Only the value 1 shows a badge (0 visible, 8 gone). Any other value hides it, including
        // when a recycled row showed it before.
        workSheetViewHolder.urgeView.setVisibility(workSheetAt.getReminderStatus() == 1 ? 0 : 8);
        workSheetViewHolder.supplementView.setVisibility(workSheetAt.getAppendFieldFlag() == 1 ? 0 : 8);
        return view;
    }

    /**
     * Finds the row's views once. When theming is on it colours title, id, time and divider, and
     * in dark mode also the row background. A theme change therefore reaches only rows inflated
     * afterwards.
     */
    protected static final class WorkSheetViewHolder {
        private TextView stateView;
        private TextView timeView;
        private TextView titleView;
        private TextView creatorView;
        private ImageView urgeView;
        private ImageView supplementView;
        /**
         * Read only here, to take the theme's divider colour.
         */
        private View dividerView;

        public WorkSheetViewHolder(Context context, View view) {
            this.stateView = (TextView) view.findViewById(R.id.ysf_tv_work_sheet_state);
            this.timeView = (TextView) view.findViewById(R.id.ysf_tv_work_sheet_time);
            this.titleView = (TextView) view.findViewById(R.id.ysf_tv_work_sheet_title);
            this.creatorView = (TextView) view.findViewById(R.id.ysf_tv_work_sheet_creator);
            this.urgeView = (ImageView) view.findViewById(R.id.ysf_iv_item_work_sheet_list_urge);
            this.supplementView = (ImageView) view.findViewById(R.id.ysf_iv_item_work_sheet_list_supplement);
            this.dividerView = view.findViewById(R.id.ysf_work_sheet_divider);
            if (ThemeManager.getInstance().isThemeEnabled()) {
                this.titleView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getTextColor()));
                this.creatorView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getSecondaryColor()));
                this.timeView.setTextColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getSecondaryColor()));
                this.dividerView.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getUiConfig().getColors().getDividerColor()));
                if (MiscUtils.isDarkTheme()) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.ysf_dark_module_line));
                }
            }
        }
    }
}
