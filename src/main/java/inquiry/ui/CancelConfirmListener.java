/*
 * Confirm-dialog callback that cancels the given CustomFieldDialog when the first option, index 0,
 * is chosen.
 */
package inquiry.ui;

import dialog.ConfirmDialog;

final class CancelConfirmListener implements ConfirmDialog.DialogItemClickListener {
	final CustomFieldDialog dialog;


	CancelConfirmListener(CustomFieldDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(int index) {
		if (index == 0) {
			dialog.cancel();
		}
	}
}
