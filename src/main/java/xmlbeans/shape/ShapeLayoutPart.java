/*
 * XMLBeans layout part offering a content-only reset and a full reset.
 */
package xmlbeans.shape;

import org.apache.xmlbeans.XmlObject;

public interface ShapeLayoutPart extends XmlObject {
   void resetContent();

   void resetAll();
}
