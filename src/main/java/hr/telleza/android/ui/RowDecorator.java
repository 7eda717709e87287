/*
 * Hook that may alter or replace a row view by index.
 */
package hr.telleza.android.ui;

import android.view.View;

public interface RowDecorator {
	public View decorate(int rowIndex, View view);	
}
