/*
 * Kills the background processes of apps ranked less important than visible and reports how much
 * memory that freed. As an RxJava source, it reads the available memory, asks ActivityManager to
 * kill each package of each such process, and reads the available memory again. It then emits one
 * message built from the package count and the memory difference, and completes.
 * PersonalCenterFragment subscribes it on the io scheduler and shows the message on the main
 * thread.
 */
package app.home;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import dream.tube.phone.R;

import java.util.List;

public final class ClearMemoryObservable implements ObservableOnSubscribe<String>
{
    /**
     * Supplies the Context for the system services and the string resource used for the message.
     */
    public final PersonalCenterFragment page;

    public ClearMemoryObservable(PersonalCenterFragment fragment)
    {
        this.page = fragment;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter)
    {
        Context ctx = page.getContext();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pinfoList = manager.getRunningAppProcesses();

        // 1.OK 获取当前空闲主存值
        ActivityManager amgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo meminfo = new ActivityManager.MemoryInfo();
        amgr.getMemoryInfo(meminfo);
        long oldAvailMem = meminfo.availMem;

        // 2.OK 遍历清理后台进程
        final int total = pinfoList.size();
        int clearPkgcount = 0;
        for (int i = 0; i < total; i++)
        {
            ActivityManager.RunningAppProcessInfo pinfo = pinfoList.get(i);
            // Higher importance numbers mean less important processes, so only processes ranked
            // below visible are touched.
            if (pinfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
            {
                String[] pkgList = pinfo.pkgList;
                int lenght = pkgList != null ? pkgList.length : 0;
                for (int j = 0; j < lenght; j++)
                {
                    manager.killBackgroundProcesses(pkgList[j]);
                }
                // Counts packages, not processes, so a process that hosts three packages adds 3.
                clearPkgcount += lenght;
            }
        }

        // 3.OK 获取清理之后当前空闲内存值，并显示消息
        amgr = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        meminfo = new ActivityManager.MemoryInfo();
        amgr.getMemoryInfo(meminfo);
        // Can be zero or negative if other apps took memory in between; a negative value falls to
        // the KB branch, e.g. -2048 bytes gives "-2.0KB".
        long clearMem = meminfo.availMem - oldAvailMem;
        Log.d("PersonnalCenterPage", "clearMemory clearPkgCount=" + clearPkgcount + " clearMem=" + clearMem);
        String unit;
        // 1048576 bytes or more is shown in MB with one decimal, e.g. 3670016 bytes gives "3.5MB";
        // anything less is shown in KB.
        if (clearMem >= 1024 * 1024)
        {
            unit = String.format("%.1fMB", clearMem / (1024 * 1024f));
        }
        else
        {
            unit = String.format("%.1fKB", clearMem / 1024f);
        }

        String infoStr = page.getString(R.string.clear_memory_tips_fmt, clearPkgcount, unit);

        ObservableEmitter<String> createEmitter = emitter;
        // Skips emitting after disposal, so a cancelled cleanup shows no toast.
        if (!createEmitter.isDisposed())
        {
            createEmitter.onNext(infoStr);
            createEmitter.onComplete();
        }
    }
}
