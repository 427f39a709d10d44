package jme.jge;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * Escritorio que contiene la ventana interna de la gráfica, con una imagen de fondo.
 */
@SuppressWarnings("serial")
class EscritorioMDI extends JDesktopPane {

	/**
	 * Imagen de fondo.
	 */
	private ImageIcon fondo;

	EscritorioMDI(ImageIcon fondo) {
		this.fondo = fondo;
	}

	/**
	 * Dibuja la imagen de fondo estirada a todo el escritorio.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(fondo.getImage(), 0, 0, getWidth(), getHeight(), this);
	}

}
