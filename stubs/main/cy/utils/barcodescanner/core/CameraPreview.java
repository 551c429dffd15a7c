// Stand-in for the barcode-scanner library's camera preview (not served): only its nested callback
// type b_2, which app.home.TaskCallback names among its interfaces; it declares nothing.
package cy.utils.barcodescanner.core;

public final class CameraPreview {
    public interface b_2 {
    }
}
