package androidx.core.app;

/**
 * JobIntentService whose work queue survives the SecurityException that dequeueing may throw
 * when the job was already finished by the system; the work of a failed dequeue is dropped.
 */
public abstract class CrashFreeJobIntentService extends JobIntentService {
    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
