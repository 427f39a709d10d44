/*
 * Builds the status bar: a text-showing progress bar fills the center, and a row of bevelled
 * labels sits on the east side. The width, height and area labels set their own text each time
 * they paint, reading the viewport and the view value from the application's controller. The x, y
 * and evaluation labels get no text here.
 */
package jme.jge;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Barra de estado de la aplicacion
 */
@SuppressWarnings("serial")
class BarraEstado extends JPanel{

	private Aplicacion aplicacion;

	/**
	 * Muestra el ancho
	 */
	JLabel valorAncho=new JLabel(){
		protected void paintComponent(Graphics g){
			// Skips the update while the controller has no viewport, so the label keeps its
			// previous text rather than failing on a null viewport.
			if (aplicacion.getControlador().getViewport()!=null){
				valorAncho.setText("ancho: "+aplicacion.getControlador().getViewport().width);
			}
			super.paintComponent(g);
		}
	};
	
	/**
	 * Muestra el alto
	 */
	JLabel valorAlto=new JLabel(){
		@Override
		protected void paintComponent(Graphics g){
			if (aplicacion.getControlador().getViewport()!=null){
				valorAlto.setText("alto: "+aplicacion.getControlador().getViewport().height);
			}
			super.paintComponent(g);
		}
	};
	
	/**
	 * Muestra la coordenada x
	 */
	JLabel valorX=new JLabel();

	/**
	 * Muestra la coordenada y
	 */
	JLabel valorY=new JLabel();

	/**
	 * Muestra un mensaje de evaluacion
	 */
	JLabel valorEvaluacion = new JLabel();
	
	/**
	 * Muestra el área
	 */
	JLabel valorArea=new JLabel(){
		@Override
		public void paintComponent(Graphics g){
			// The area text is shown only when getVista() returns 2; any other value clears the
			// text with null.
			if (aplicacion.getControlador().getVista()==2) valorArea.setText("Area: "+PanelGrafico.areaEstimada);
			else valorArea.setText(null);
			// The tooltip copies the text so a value wider than the 120-pixel label can still be
			// read in full.
			valorArea.setToolTipText(valorArea.getText());
			super.paintComponent(g);
		}
	};
	
	/**
	 * Barra de progreso
	 */
	JProgressBar barraProgreso=new JProgressBar();
	
	/**
	 * Crea la barra de estado.
	 * @param aplicacion Aplicacion
	 */
	public BarraEstado(Aplicacion aplicacion){
		// Must be assigned before any label paints, since their paintComponent overrides
		// dereference aplicacion.
		this.aplicacion=aplicacion;
		setLayout(new BorderLayout());
		add(barraProgreso, BorderLayout.CENTER);
		barraProgreso.setStringPainted(true);
		JPanel panelDatos=new JPanel();
		add(panelDatos, BorderLayout.EAST);
		panelDatos.add(valorAncho);
		valorAncho.setPreferredSize(new Dimension(193, 20));
		valorAncho.setBorder(BorderFactory.createLoweredBevelBorder());
		panelDatos.add(valorAlto);
		valorAlto.setPreferredSize(new Dimension(180, 20));
		valorAlto.setBorder(BorderFactory.createLoweredBevelBorder());
		panelDatos.add(valorX);
		valorX.setPreferredSize(new Dimension(170, 20));
		valorX.setBorder(BorderFactory.createLoweredBevelBorder());
		valorX.setOpaque(true);
		// Opaque lets the lighter background show; it is derived once, from this panel's
		// background at construction.
		valorX.setBackground(getBackground().brighter());
		panelDatos.add(valorY);
		valorY.setPreferredSize(new Dimension(170, 20));
		valorY.setBorder(BorderFactory.createLoweredBevelBorder());
		valorY.setOpaque(true);
		valorY.setBackground(getBackground().brighter());
		panelDatos.add(valorEvaluacion);
		valorEvaluacion.setPreferredSize(new Dimension(190, 20));
		valorEvaluacion.setBorder(BorderFactory.createLoweredBevelBorder());
		valorEvaluacion.setOpaque(true);
		valorEvaluacion.setBackground(getBackground().brighter());
		panelDatos.add(valorArea);
		valorArea.setPreferredSize(new Dimension(120, 20));
		valorArea.setBorder(BorderFactory.createLoweredBevelBorder());
	}
}
