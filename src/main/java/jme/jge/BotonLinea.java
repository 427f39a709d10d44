package jme.jge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;

/**
 * Pulsador de seleccion de lineas
 */
@SuppressWarnings("serial")
class BotonLinea extends JButton{
	/**
	 * Color de la linea.
	 */
	Color color;
	/**
	 * Grosor de la linea.
	 */
	float grosor;
	
	/**
	 * Personaliza el dibujo del botón.
	 */
	@Override
	public void paint(Graphics g){
		Graphics2D g2 = (Graphics2D)g;
		g2.setColor(color);
		// Dashed line: 2 units drawn, 3 units skipped.
		g2.setStroke (new BasicStroke (grosor, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{2.0f,3.0f}, 0.0f));
		g2.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
		// The end dots are three times the line width. For example, grosor 2 gives 6-pixel dots
		// centred on the middle line.
		int anchoBola = (int) (grosor*3);
		g2.fillOval(0, getHeight() / 2 - anchoBola / 2, anchoBola, anchoBola);
		g2.fillOval(getWidth() - anchoBola, getHeight() / 2 - anchoBola / 2, anchoBola, anchoBola);
	}
}
