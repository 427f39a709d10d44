package jme.jge;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Extiende un JButton, y añade su punto de inicio de la ayuda contextual.
 */
@SuppressWarnings("serial")
class BotonIcono extends JButton {

	BotonIcono(Action accion, Container padre){
		super (accion);
		setHideActionText(true);
		setRolloverEnabled(true);
		// The button adds itself to the given container when it is built.
		padre.add(this);
	}
	
	@Override
	public Point getToolTipLocation(MouseEvent e){
		// Shows the tooltip 10 pixels above the top edge, following the cursor horizontally.
		return new Point (e.getX()+2, -10);
	}
	
}
