/*
 * Callback contract for asking an implementer to refresh its view for one position.
 */
package com.melraro.base.interfaces;

public interface InterfacesUpdateView {
	void updateView(int position);
}
