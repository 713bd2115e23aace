/*
 * Models a scalar force that Run, called once per tick, builds toward maxForce while started and
 * drains toward zero otherwise; startF and cancel only flip the running flag that picks the
 * direction. setF and the five-argument constructor set the limit and rates, while setCurrentForce
 * and lostForce overwrite the level directly.
 */
package MG.Engin.J2ME;

public class MGForce {
    private float angle;
    private float maxForce;
    private float currentForce;
    private float increaseRate;
    private boolean running;
    private boolean autoMove;
    private float decreaseRate;

    /**
     * Leaves every field at zero, so until setF is called isFull and isEmpty both return true.
     */
    public MGForce() {
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public MGForce(float maxForce, float increaseRate, float angle, float decreaseRate, boolean auto) {
        this.maxForce = maxForce;
        this.increaseRate = increaseRate;
        this.angle = angle;
        this.autoMove = auto;
        this.decreaseRate = decreaseRate;
    }

    public void setF(float maxForce, float increaseRate, float angle, float decreaseRate, boolean auto) {
        this.maxForce = maxForce;
        this.increaseRate = increaseRate;
        this.angle = angle;
        this.decreaseRate = decreaseRate;
        this.autoMove = auto;
    }

    public boolean getAutoMove() {
        return this.autoMove;
    }

    public void startF() {
        this.running = true;
    }

    public void cancel() {
        this.running = false;
    }

    public float getAngle() {
        return this.angle;
    }

    /**
     * Returns the level plus decreaseRate rather than the stored level alone; getCurrentForce
     * gives the bare value.
     */
    public float getForce() {
        return this.currentForce + this.decreaseRate;
    }

    public void setCurrentForce(float currentForce) {
        this.currentForce = currentForce;
    }

    public float getCurrentForce() {
        return this.currentForce;
    }

    public boolean isFull() {
        if (this.currentForce >= this.maxForce) {
            return true;
        }
        return false;
    }

    public void lostForce() {
        this.currentForce = 0.0f;
    }

    public boolean isEmpty() {
        if (this.currentForce <= 0.0f) {
            return true;
        }
        return false;
    }

    /**
     * Each step moves by a rate divided by MGCanvas.fps2 and clamps to the range 0 to maxForce;
     * increaseRate 30 with fps2 15 adds 2 per call, so with maxForce 5 the level goes 2, 4, then
     * 5.
     */
    public void Run() {
        if (this.running) {
            this.currentForce += this.increaseRate / MGCanvas.fps2;
            if (this.currentForce > this.maxForce) {
                this.currentForce = this.maxForce;
                return;
            }
            return;
        }
        this.currentForce -= this.decreaseRate / MGCanvas.fps2;
        if (this.currentForce < 0.0f) {
            this.currentForce = 0.0f;
        }
    }
}
