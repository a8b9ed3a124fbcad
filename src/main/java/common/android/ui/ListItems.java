package common.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a list: a text with an optional second line (a value or a description) and an optional
 * icon, all shown in the one text view of the row layout.
 */
public class ListItems {

	public static class Item {
		public final CharSequence text;
		/** the second line, may be changed while the list shows */
		public String value;
		public final int icon;

		public Item(CharSequence text, String value, int icon) {
			this.text = text;
			this.value = value;
			this.icon = icon;
		}
	}

	public static class ItemAdapter extends ArrayAdapter<Item> {

		private final int textViewId;
		private final int textSizeSp;

		public ItemAdapter(Context context, int itemLayout, int textViewId, List<Item> items) {
			this(context, itemLayout, textViewId, 0, items);
		}

		public ItemAdapter(Context context, int itemLayout, int textViewId, int textSizeSp, List<Item> items) {
			super(context, itemLayout, textViewId, items);
			this.textViewId = textViewId;
			this.textSizeSp = textSizeSp;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			TextView textView = view.findViewById(textViewId);
			Item item = getItem(position);
			SpannableStringBuilder sb = new SpannableStringBuilder(item.text);
			if(item.value != null)
			{
				sb.append("\n");
				int start = sb.length();
				sb.append(item.value);
				sb.setSpan(new RelativeSizeSpan(0.8f), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(sb);
			textView.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
			if(textSizeSp > 0)
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
			return view;
		}
	}

	/**
	 * Rows of labels with their values and the icons of a typed array of drawables.
	 */
	public static List<Item> createItems(String[] values, String[] labels, TypedArray icons) {
		List<Item> items = new ArrayList<Item>();
		for(int i = 0; i < labels.length; ++i)
			items.add(new Item(labels[i], values[i], icons.getResourceId(i, 0)));
		return items;
	}

	/**
	 * Rows of a choice dialog. subTexts and icons may be null.
	 */
	public static List<Item> createChoiceItems(CharSequence[] subTexts, CharSequence[] texts, int[] icons) {
		List<Item> items = new ArrayList<Item>();
		for(int i = 0; i < texts.length; ++i)
			items.add(new Item(texts[i], subTexts == null ? null : subTexts[i].toString(), icons == null ? 0 : icons[i]));
		return items;
	}
}
