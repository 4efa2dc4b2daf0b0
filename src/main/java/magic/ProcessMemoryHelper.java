/*
 * Sums the proportional set size, in KB, of this app's own running processes, which it finds by
 * process name through ActivityManager.
 */
package magic;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.qihoo.magic.DockerApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 对指定进程使用内存的统计
 */
public class ProcessMemoryHelper {

	private static ProcessMemoryHelper instance = null;
	
	private ProcessMemoryHelper(){
		
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create only one instance.
	 */
	public synchronized static ProcessMemoryHelper getInstance(){
		if(instance == null){
			instance = new ProcessMemoryHelper();
		}
		return instance;
	}

	/**
	 * 获取pss大小 单位KB
	 */
	public int getTotalPss() {
		Context context = DockerApplication.getAppContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// 获取运行中进程的信息
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		String packageName = context.getPackageName();
		List<Integer> pidList = new ArrayList<Integer>();
		// Only processes the system reports as running are counted, and only those that pass
		// isSameProcessName.
		for (ActivityManager.RunningAppProcessInfo info : procList) {
			if (isSameProcessName(info.processName, packageName)) {
				pidList.add(info.pid);
			}
		}
		int[] pids = new int[pidList.size()];
		for (int i = 0; i < pidList.size(); i++) {
			pids[i] = pidList.get(i);
		}
		// Yields one MemoryInfo per pid; an empty pid list gives a total of 0.
		Debug.MemoryInfo[] mems = am.getProcessMemoryInfo(pids);
		int pss = 0;
		for (int i = 0; i < mems.length; i++) {
			pss += mems[i].getTotalPss();
		}

		return pss;
	}

	/**
	 * Matches the package name itself, or a name with exactly one colon-separated suffix that does
	 * not start with Plugin. Example for com.a: com.a:push matches, while com.a:Plugin1 and
	 * com.a:x:y do not.
	 */
	private static boolean isSameProcessName(String name, String packageName) {
		if (!TextUtils.isEmpty(name)) {
			if (name.equals(packageName)) {
				return true;
			} else {
				String[] nameList = name.split(":");
				if (nameList.length == 2 && nameList[0].equals(packageName) && !nameList[1].startsWith("Plugin")) {
					return true;
				}
			}
		}
		return false;
	}
}
