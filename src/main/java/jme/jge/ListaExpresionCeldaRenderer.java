package jme.jge;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Dibuja cada fila de la lista de expresiones: el texto en el color de la expresión, en gris si está oculta.
 */
@SuppressWarnings("serial")
class ListaExpresionCeldaRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList lista, Object valor, int indice, boolean seleccionado,
			boolean foco) {
		super.getListCellRendererComponent(lista, valor, indice, seleccionado, foco);
		Expresion expresion = (Expresion) valor;
		setForeground(expresion.visible ? expresion.color : Color.GRAY);
		setText(expresion.visible ? expresion.expresion : expresion.expresion + "  (oculta)");
		return this;
	}

}
