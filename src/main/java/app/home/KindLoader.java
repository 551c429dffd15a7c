package app.home;

import android.util.Log;

import app.config.AppConfig;
import app.data.QueryBuilder;
import app.helper.HostUrlHelper;

import com.prinolix.db.datas.VodKind;
import com.prinolix.helpers.KindHelper;

import java.util.List;

public final class KindLoader implements c8.c_2, c8.d_2, z7.d_2 {
    public final MoviesPage page;

    public KindLoader(MoviesPage page) {
        this.page = page;
    }

    @Override
    public void subscribe(z7.c_2 emitter) {
        // Kinds load once. A filled first list completes without emitting.
        if (page.firstListView.getChildCount() > 0) {
            Log.d("MoviesPage", "initKinds finished, exit...");
            ((g8.b_2.a_2) emitter).b();
            return;
        }

        List<VodKind> kinds = KindHelper.Ins().getPKinds();

        // indexOf gives -1 when selectedKind is not in the list, and then no status is changed.
        page.selectedKindPosition.set(kinds.indexOf(page.selectedKind));
        page.selectedFirstPosition.set(-1);
        if (page.selectedKindPosition.get() >= 0)
            kinds.get(page.selectedKindPosition.get()).setStatus(0);
        Log.d("MoviesPage", "initKinds pVodKindSelPos=" + page.selectedKindPosition);

        g8.b_2.a_2 creator = (g8.b_2.a_2) emitter;
        if (!creator.a()) {
            creator.e(kinds);
            creator.b();
        }
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        Log.e("MoviesPage", "initMovies onError");
        MoviesPage.hideSpinners(page);
        page.cancelVideoLoad();
    }

    @Override
    public Object apply(Object o) {
        QueryBuilder param = (QueryBuilder) o;
        return HostUrlHelper.getInstance().scanMovies(AppConfig.current(), page.g(), param);
    }
}
