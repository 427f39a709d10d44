package jme.jge;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Menú con texto y mnemónico que se añade a la barra de menús al crearse.
 */
@SuppressWarnings("serial")
class CustomMenu extends JMenu {

	CustomMenu(String texto, int mnemonico, JMenuBar barra) {
		super(texto);
		setMnemonic(mnemonico);
		// The menu adds itself to the given bar when it is built, as BotonIcono does.
		barra.add(this);
	}

}
