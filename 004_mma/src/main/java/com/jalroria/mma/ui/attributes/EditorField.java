package com.jalroria.mma.ui.attributes;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/** An individual field of the composite field. */
interface EditorField {

        /**
         * The shown implementations return their inner widget, not the container.
         */
        public Control getControl();

        public void setVisible(boolean visible);

        public void setBackground(Color r);
        
}
